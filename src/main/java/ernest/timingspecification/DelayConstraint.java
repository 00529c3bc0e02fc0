package ernest.timingspecification;

import ernest.Port;

import org.eclipse.emf.common.util.EList;

/**
 * A constraint on the delay between stimulus and response ports.
 */
public interface DelayConstraint extends Constraint {

	EList<Port> getStimulus();

	EList<Port> getResponse();

	double getMinimumLatency();

	double getMaximumLatency();
}
