/*
 * Subclasses implement execute and report through the notify methods. Those methods drop every
 * report once cancel has been called, or while no listener is set. canceled is volatile so a
 * cancel made on another thread is seen by the thread doing the work.
 */
package autopilot.core.task;

import autopilot.core.util.ApiError;

/**
 * A unit of work that reports progress, success or failure to its listener; nothing is reported
 * once it is cancelled.
 */
public abstract class BaseTask {

    public interface TaskListener {
        void onProgress(float progress);

        void onSuccess();

        void onFailure(ApiError error);
    }

    public boolean completed;
    public volatile boolean canceled;
    public TaskListener listener;

    public abstract void execute();

    public void cancel() {
        canceled = true;
    }

    public void notifyProgress(float progress) {
        if (!canceled && listener != null) {
            listener.onProgress(progress);
        }
    }

    public void notifySuccess() {
        if (!canceled && listener != null) {
            listener.onSuccess();
        }
    }

    public void notifyFailure(ApiError error) {
        if (!canceled && listener != null) {
            listener.onFailure(error);
        }
    }
}
