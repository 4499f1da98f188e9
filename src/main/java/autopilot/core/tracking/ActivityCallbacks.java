/*
 * Tracker that keeps state fed by an ActivityTracker. Resume and pause flip resumed, and each
 * duration is added to a running foreground total that onDuration and onStop log. Nothing resets
 * the total, so it covers the object's whole life.
 */
package autopilot.core.tracking;

import android.app.Application;

import autopilot.core.util.SafeLog;

/**
 * The SDK's tracker: whether the app's activity is resumed, and how long it has been in the
 * foreground in all.
 */
public class ActivityCallbacks implements Tracker {

    public final Application application;
    public boolean resumed;
    public long foregroundMillis;

    public ActivityCallbacks(Application application) {
        this.application = application;
    }

    @Override
    public void onPause() {
        resumed = false;
    }

    @Override
    public void onResume() {
        resumed = true;
    }

    @Override
    public void onDuration(long duration) {
        foregroundMillis += duration;
        SafeLog.log("foreground for " + duration + " ms, " + foregroundMillis + " ms in all");
    }

    @Override
    public void onStop() {
        SafeLog.log("activity stopped after " + foregroundMillis + " ms in the foreground");
    }
}
