/*
 * Binds itself to a task by installing a listener that forwards progress, success and failure to
 * overridable methods, which do nothing by default. start runs the task, and release cancels it
 * and detaches the listener.
 */
package autopilot.core.task;

import autopilot.core.util.ApiError;

/**
 * Runs a task and receives what it reports; subclasses hand the results on.
 */
public abstract class BaseRequest {

    public final BaseTask task;

    public BaseRequest(BaseTask task) {
        this.task = task;
        // Replaces any listener the task already had, so a task reports to the request built on it
        // last.
        task.listener = new BaseTask.TaskListener() {
            @Override
            public void onProgress(float progress) {
                BaseRequest.this.onProgress(progress);
            }

            @Override
            public void onSuccess() {
                BaseRequest.this.onSuccess();
            }

            @Override
            public void onFailure(ApiError error) {
                BaseRequest.this.onFailure(error);
            }
        };
    }

    public void start() {
        task.execute();
    }

    /** Cancels the task; nothing more is reported. */
    public void release() {
        task.cancel();
        // Cleared after cancel so the task no longer holds a reference to this request.
        task.listener = null;
    }

    public void onProgress(float progress) {
    }

    public void onSuccess() {
    }

    public void onFailure(ApiError error) {
    }
}
