/*
 * Base for analyses of a constraint on a single port. The final analyseConstraint casts the
 * constraint to EventConstraint and rejects one without a port with an AnalysisException. It then
 * converts that port into an Event against getModel() and hands the event and constraint to the
 * subclass's check. Subclasses report their constraint type through getConstraintClass.
 */
package de.fraunhofer.esk.ernest.analysis.analyses.port;

import de.fraunhofer.esk.ernest.analysis.analyses.AnalysisUtil;
import de.fraunhofer.esk.ernest.analysis.analyses.ErnestModelAnalysis;
import de.fraunhofer.esk.ernest.analysis.analyses.Event;
import de.fraunhofer.esk.ernest.analysis.framework.interfaces.AnalysisException;

import ernest.timingspecification.Constraint;
import ernest.timingspecification.ConstraintValidation;
import ernest.timingspecification.EventConstraint;

import java.util.ArrayList;

public abstract class PortAnalysis extends ErnestModelAnalysis {
	

	@Override
	public abstract Class<? extends Constraint> getConstraintClass();
	
	/**
	 * Receives the one event built from the constraint's port; the list returned here is passed
	 * back unchanged by analyseConstraint.
	 */
	protected abstract ArrayList<ConstraintValidation> check(Event event, EventConstraint constraint);

	/* (non-Javadoc)
	 * @see de.fraunhofer.esk.ernest.analysis.analyses.ErnestModelAnalysis#analyseConstraint(ernest.timingspecification.Constraint)
	 */
	@Override
	protected final ArrayList<ConstraintValidation> analyseConstraint(Constraint constraint) throws AnalysisException {
		// A constraint of any other type fails here with a ClassCastException before the port
		// check runs.
		EventConstraint c = (EventConstraint) constraint;
		if(c.getPort() == null){
			throw new AnalysisException(String.format(UI_EXCEPTION_PORTANALYSIS, c.getName()));
		}
		Event event = AnalysisUtil.convertDynaSimPortToTADLEvent(c.getPort(),getModel());
		return check(event, c);
	}	

}
