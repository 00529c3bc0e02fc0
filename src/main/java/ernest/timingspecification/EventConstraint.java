package ernest.timingspecification;

import ernest.Port;

/**
 * A constraint on the events of one port.
 */
public interface EventConstraint extends Constraint {

	Port getPort();
}
