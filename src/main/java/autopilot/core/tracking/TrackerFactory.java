/*
 * create registers a LifecycleTracker with the application so it hears every activity's lifecycle,
 * and returns it as the ActivityTracker whose notify methods reach the listener. A resume records
 * the time. A pause reports the pause, then the time since the last resume, measured on
 * elapsedRealtime so changes to the wall clock do not skew it.
 */
package autopilot.core.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import autopilot.core.ActivityTracker;

/**
 * Makes the default tracker: it follows the application's activities and notifies its listener
 * when one resumes, pauses (with the time it was resumed) or stops.
 */
public class TrackerFactory {

    public static ActivityTracker create(Application application) {
        LifecycleTracker tracker = new LifecycleTracker();
        application.registerActivityLifecycleCallbacks(tracker);
        return tracker;
    }

    static class LifecycleTracker extends ActivityTracker implements Application.ActivityLifecycleCallbacks {

        /**
         * One timestamp, overwritten by each resume. For example, a resume at 1000 and a pause at
         * 4500 report 3500.
         */
        private long resumedAt;

        @Override
        public void onActivityResumed(Activity activity) {
            resumedAt = SystemClock.elapsedRealtime();
            notifyResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            notifyPause();
            notifyDuration(SystemClock.elapsedRealtime() - resumedAt);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            notifyStop();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
