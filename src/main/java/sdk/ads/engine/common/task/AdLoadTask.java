/*
 * Base for one unit of load work run by a dispatcher. execute starts the work, the listener hears
 * success or failure, and finish marks the task done and tells the dispatcher through onFinish.
 * The finished flag guards finish, so the hook runs at most once.
 */
package sdk.ads.engine.common.task;

/**
 * One load in a dispatcher: it runs, reports to its listener and is finished once.
 */
public abstract class AdLoadTask {

    public AdTaskListener listener;
    public boolean finished;
    /** Told when the task finishes; set by the dispatcher running it. */
    public Runnable onFinish;

    public void setListener(AdTaskListener listener) {
        this.listener = listener;
    }

    public abstract void execute();

    /** Stops the task without reporting. */
    public void cancel() {
        // The listener is cleared before finish, so a load that completes later has nobody to
        // report to.
        listener = null;
        finish();
    }

    /** The dispatcher's time for the task ran out. */
    public abstract void timeout();

    public void finish() {
        if (finished) {
            return;
        }
        finished = true;
        if (onFinish != null) {
            onFinish.run();
        }
    }
}
