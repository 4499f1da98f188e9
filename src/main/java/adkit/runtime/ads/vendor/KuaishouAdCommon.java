/*
 * Keeps one process-wide flag for whether set-up has run. initialize sets it and posts the
 * completion to the given handler, so the completion runs afterwards and never inside the call.
 * After the first set-up, tryInitialize does nothing, so its completion is neither run nor posted.
 */
package adkit.runtime.ads.vendor;

import android.app.Application;
import android.os.Handler;

import app.ads.core.common.util.ThreadManager;

/**
 * The Kuaishou SDK's set-up, shared by the Kuaishou adapters: done once, then each completion
 * runs on the handler given.
 */
public class KuaishouAdCommon {

    /**
     * volatile, so isAlreadyInit on any thread sees a flag set on another.
     */
    private static volatile boolean initialized;

    public static void initialize(Application application, Runnable completion, Handler handler) {
        initialized = true;
        // A null completion skips the handler entirely.
        if (completion != null) {
            handler.post(completion);
        }
    }

    /** Sets the SDK up unless it already is. */
    public static void tryInitialize(Application application, Runnable completion) {
        if (!initialized) {
            initialize(application, completion, ThreadManager.getInstance().getMainHandler());
        }
    }

    public static boolean isAlreadyInit() {
        return initialized;
    }
}
