package de.fraunhofer.esk.ernest.analysis.analyses;

import de.fraunhofer.esk.ernest.analysis.StringConstants;
import de.fraunhofer.esk.ernest.analysis.framework.interfaces.AnalysisException;

import ernest.Model;
import ernest.timingspecification.Constraint;
import ernest.timingspecification.ConstraintValidation;

import java.util.ArrayList;

/**
 * Base of the analyses: runs a subclass' check on each constraint of its class in a model.
 */
public abstract class ErnestModelAnalysis implements StringConstants {

	private Model model;

	/**
	 * @return the class of the constraints that this analysis checks
	 */
	public abstract Class<? extends Constraint> getConstraintClass();

	protected abstract ArrayList<ConstraintValidation> analyseConstraint(Constraint constraint)
			throws AnalysisException;

	protected Model getModel() {
		return model;
	}

	/**
	 * Analyses each fitting constraint of the model and puts its validations into it, in place of
	 * earlier ones.
	 * 
	 * @return the validations of all fitting constraints
	 * @throws AnalysisException if the model has no ports, occurrences or fitting constraints
	 */
	public ArrayList<ConstraintValidation> analyse(Model model) throws AnalysisException {
		if (model.getPorts().isEmpty()) {
			throw new AnalysisException(UI_EXCEPTION_EMPTYTIMING);
		}
		if (model.getOccurrences().isEmpty()) {
			throw new AnalysisException(UI_EXCEPTION_EMPTYTRACING);
		}
		if (model.getConstraints().isEmpty()) {
			throw new AnalysisException(UI_EXCEPTION_EMPTYCONSTRAINTS);
		}
		this.model = model;
		ArrayList<ConstraintValidation> validations = new ArrayList<ConstraintValidation>();
		boolean found = false;
		for (Constraint constraint : model.getConstraints()) {
			if (getConstraintClass().isInstance(constraint)) {
				found = true;
				ArrayList<ConstraintValidation> results = analyseConstraint(constraint);
				constraint.getValidations().clear();
				constraint.getValidations().addAll(results);
				validations.addAll(results);
			}
		}
		if (!found) {
			throw new AnalysisException(UI_EXCEPTION_NOCONSTRAINTFITTING);
		}
		return validations;
	}
}
