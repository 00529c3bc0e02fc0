package ernest.timingspecification;

/**
 * Each response must be preceded by a stimulus within the latency bounds.
 */
public interface AgeTimingConstraint extends DelayConstraint {
}
