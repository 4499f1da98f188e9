/*
 * Keeps at most one pending main-thread callback, because scheduling again cancels the earlier one
 * first.
 */
package sdk.ads.engine.common.task;

import app.ads.core.common.util.ThreadManager;

/**
 * Runs a task once after a delay on the main thread, unless cancelled first.
 */
public class DelayTimer {

    private Runnable task;

    public void schedule(final Runnable runnable, long delayMillis) {
        cancel();
        task = new Runnable() {
            @Override
            public void run() {
                // Cleared before running, so cancel after firing does nothing and a schedule call
                // made inside runnable is not wiped out afterwards.
                task = null;
                runnable.run();
            }
        };
        ThreadManager.getInstance().getMainHandler().postDelayed(task, delayMillis);
    }

    public void cancel() {
        if (task != null) {
            ThreadManager.getInstance().getMainHandler().removeCallbacks(task);
            task = null;
        }
    }
}
