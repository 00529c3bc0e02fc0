/*
 * Base for analyses of delay constraints between stimulus and response ports. The final
 * analyseConstraint casts the constraint to DelayConstraint and converts its stimulus and response
 * port lists into event lists against getModel(). It passes both lists with the constraint to the
 * subclass's check and returns that check's validations.
 */
package de.fraunhofer.esk.ernest.analysis.analyses.portdelay;

import de.fraunhofer.esk.ernest.analysis.analyses.AnalysisUtil;
import de.fraunhofer.esk.ernest.analysis.analyses.ErnestModelAnalysis;
import de.fraunhofer.esk.ernest.analysis.analyses.Event;
import de.fraunhofer.esk.ernest.analysis.framework.interfaces.AnalysisException;

import ernest.timingspecification.Constraint;
import ernest.timingspecification.ConstraintValidation;
import ernest.timingspecification.DelayConstraint;

import java.util.ArrayList;

public abstract class PortDelayAnalysis extends ErnestModelAnalysis {
	
	

	@Override
	public abstract Class<? extends Constraint> getConstraintClass();
	
	/**
	 * The constraint is passed along so implementations can read its latency bounds before
	 * matching stimuli to responses.
	 */
	protected abstract ArrayList<ConstraintValidation> check(ArrayList<Event> stimuli,
			ArrayList<Event> responses, DelayConstraint constraint);

	/* (non-Javadoc)
	 * @see de.fraunhofer.esk.ernest.analysis.analyses.ErnestModelAnalysis#analyseConstraint(ernest.timingspecification.Constraint)
	 */
	@Override
	protected final ArrayList<ConstraintValidation> analyseConstraint(Constraint constraint) throws AnalysisException {
		DelayConstraint c = (DelayConstraint) constraint;
		if(c == null){
			throw new AnalysisException(String.format(UI_EXCEPTION_PORTDELAYANALYSIS, c.getName()));
		}
		ArrayList<Event> stimulus = AnalysisUtil.convertDynaSimPortListToTADLEventList(c.getStimulus(),getModel());
		ArrayList<Event> response = AnalysisUtil.convertDynaSimPortListToTADLEventList(c.getResponse(),getModel());
		return check(stimulus, response, c);

	}	

}
