/*
 * Reports whether a config is remote and whether it has a variation.
 */
package autopilot.core;

public interface ConfigStatus {
    boolean isRemoteConfig();
    boolean hasGotVariation();
}
