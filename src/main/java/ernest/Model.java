package ernest;

import ernest.timingspecification.Constraint;
import ernest.tracing.EventOccurrence;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The root of a model file: its ports, the traced occurrences and the timing constraints.
 */
public interface Model extends EObject {

	EList<Port> getPorts();

	EList<EventOccurrence> getOccurrences();

	EList<Constraint> getConstraints();
}
