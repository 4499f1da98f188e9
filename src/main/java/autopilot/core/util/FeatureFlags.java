/*
 * A volatile flag that starts true, so a write from any thread is seen by isEnabled at once.
 */
package autopilot.core.util;

/**
 * Whether the SDK hands the publisher data to its provider at initialize.
 */
public class FeatureFlags {

    public static volatile boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }
}
