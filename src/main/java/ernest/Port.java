package ernest;

import org.eclipse.emf.ecore.EObject;

/**
 * A named port at which events occur.
 */
public interface Port extends EObject {
}
