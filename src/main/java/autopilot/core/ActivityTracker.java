/*
 * Forwards pause, resume, duration and stop notices to one attached Tracker, and each notify
 * method does nothing while no listener is set.
 */
package autopilot.core;

import autopilot.core.tracking.Tracker;

public abstract class ActivityTracker {

    public Tracker listener;

    public void notifyPause() {
        if (listener != null) {
            listener.onPause();
        }
    }

    public void notifyResume() {
        if (listener != null) {
            listener.onResume();
        }
    }

    public void notifyDuration(long duration) {
        if (this.listener != null) {
            this.listener.onDuration(duration);
        }
    }

    public void notifyStop() {
        if (this.listener != null) {
            this.listener.onStop();
        }
    }

    /**
     * Replaces any earlier listener, and passing null silences all later notices.
     */
    public void setListener(Tracker listener) {
        this.listener = listener;
    }

}
