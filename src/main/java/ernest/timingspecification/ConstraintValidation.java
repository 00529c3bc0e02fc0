package ernest.timingspecification;

import ernest.tracing.EventOccurrence;

import org.eclipse.emf.ecore.EObject;

/**
 * The result of checking a constraint from one occurrence to another.
 */
public interface ConstraintValidation extends EObject {

	void setStart(EventOccurrence start);

	void setEnd(EventOccurrence end);

	void setSatisfied(boolean satisfied);
}
