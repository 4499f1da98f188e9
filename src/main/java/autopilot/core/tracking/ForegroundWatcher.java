/*
 * Counts started activities to tell foreground from background. The count rising from 0 logs
 * "foreground", and falling back to 0 logs "background", both with the tags. Counting rather than
 * a single flag copes with one activity starting before another stops during a switch. Only start
 * and stop matter here.
 */
package autopilot.core.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;

import autopilot.core.util.SafeLog;

/**
 * Watches whether any of the app's activities is started, logging each change with the SDK's tags.
 */
public class ForegroundWatcher implements Application.ActivityLifecycleCallbacks {

    private final List<String> tags;
    private int started;

    public ForegroundWatcher(List<String> tags) {
        this.tags = tags;
    }

    public boolean isForeground() {
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old count, so only the first started activity logs.
        if (started++ == 0) {
            SafeLog.log("foreground " + tags);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps a stop without a matching start from driving the count negative.
        if (started > 0 && --started == 0) {
            SafeLog.log("background " + tags);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
