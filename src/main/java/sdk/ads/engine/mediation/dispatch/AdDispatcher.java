/*
 * Tasks wait in the order they were added, and next starts them while fewer than parallel are
 * running. Each task's onFinish hook removes it from running and calls next again, which starts
 * the next waiting task. When both lists are empty, done is set, the timer is cancelled and the
 * callback fires once. done also keeps next from doing anything after cancelTasks. Tasks are added
 * before dispatch is called.
 */
package sdk.ads.engine.mediation.dispatch;

import java.util.ArrayList;
import java.util.List;

import sdk.ads.engine.common.task.AdLoadTask;
import sdk.ads.engine.common.task.DelayTimer;

/**
 * Runs one waterfall group's tasks, at most parallel at a time, and calls back when all are
 * finished or the group's time is out (running tasks then time out, waiting ones are dropped).
 */
public class AdDispatcher {

    public interface DispatchCallback {
        void onFinished();
    }

    private final int parallel;
    private final List<AdLoadTask> waiting = new ArrayList<>();
    private final List<AdLoadTask> running = new ArrayList<>();
    private DispatchCallback callback;
    private DelayTimer timer;
    private boolean done;

    public AdDispatcher(int parallel) {
        // A parallel value of 0 or less is raised to 1, so the tasks still run one at a time.
        this.parallel = Math.max(1, parallel);
    }

    /** A copy of the tasks not started yet. */
    public List<AdLoadTask> getTasks() {
        return new ArrayList<>(waiting);
    }

    public void addTask(AdLoadTask task) {
        waiting.add(task);
    }

    public void clearTasks() {
        waiting.clear();
    }

    /** Stops every task and the dispatch; nothing is called back. */
    public void cancelTasks() {
        done = true;
        cancelTimer();
        // Both lists are copied before being cleared, because cancelling a task runs finish while
        // this loop is iterating.
        List<AdLoadTask> all = new ArrayList<>(running);
        all.addAll(waiting);
        running.clear();
        waiting.clear();
        for (AdLoadTask task : all) {
            // The hook is removed so that cancelling a task does not call back into next.
            task.onFinish = null;
            task.cancel();
        }
    }

    public int getUnfinishedCount() {
        return running.size() + waiting.size();
    }

    public void dispatch(long timeoutMillis, DispatchCallback callback) {
        this.callback = callback;
        // A timeout of 0 or less sets no group time limit, so tasks then run until they finish.
        if (timeoutMillis > 0) {
            timer = new DelayTimer();
            timer.schedule(new Runnable() {
                @Override
                public void run() {
                    timer = null;
                    // Waiting tasks are dropped before the timeouts, so the next calls made as
                    // tasks finish start nothing new and the dispatch can end once the running
                    // tasks are done. The loop iterates over a copy because finishing a task
                    // removes it from running.
                    waiting.clear();
                    for (AdLoadTask task : new ArrayList<>(running)) {
                        task.timeout();
                    }
                }
            }, timeoutMillis);
        }
        next();
    }

    private void next() {
        // A task that finishes inside execute re-enters next through onFinish. The nested call
        // starts the following task and may end the dispatch, and this loop then stops on done.
        while (!done && running.size() < parallel && !waiting.isEmpty()) {
            final AdLoadTask task = waiting.remove(0);
            running.add(task);
            task.onFinish = new Runnable() {
                @Override
                public void run() {
                    running.remove(task);
                    next();
                }
            };
            task.execute();
        }
        // This is also reached at once when dispatch is called with no tasks, so the callback then
        // fires inside dispatch.
        if (!done && running.isEmpty() && waiting.isEmpty()) {
            done = true;
            cancelTimer();
            callback.onFinished();
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
