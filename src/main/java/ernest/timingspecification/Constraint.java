package ernest.timingspecification;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A timing constraint; analyses leave their results in its validations.
 */
public interface Constraint extends EObject {

	String getName();

	EList<ConstraintValidation> getValidations();
}
