/*
 * Empty marker interface with no members of its own.
 */
package autopilot.core;

public interface AutopilotMarker {
}
