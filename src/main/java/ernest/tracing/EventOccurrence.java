package ernest.tracing;

import ernest.Port;

import org.eclipse.emf.ecore.EObject;

/**
 * A traced event at a port.
 */
public interface EventOccurrence extends EObject {

	Port getPort();

	double getTime();
}
