/*
 * Callbacks a task reports its outcome to; each call passes the task itself, so one listener can
 * serve many tasks.
 */
package sdk.ads.engine.common.task;

import adkit.runtime.ads.common.util.AdLoadError;

public interface AdTaskListener {
    void onTaskSucceeded(AdLoadTask task);

    void onTaskFailed(AdLoadTask task, AdLoadError error);

    void onTaskEnded(AdLoadTask task);
}
