/*
 * onDuration carries the length of one resumed period, in milliseconds as TrackerFactory measures
 * it.
 */
package autopilot.core.tracking;

/**
 * Receives an ActivityTracker's lifecycle notifications.
 */
public interface Tracker {
    void onPause();

    void onResume();

    void onDuration(long duration);

    void onStop();
}
