package ernest.timingspecification;

/**
 * Each stimulus must be followed by a response within the latency bounds.
 */
public interface ReactionConstraint extends DelayConstraint {
}
