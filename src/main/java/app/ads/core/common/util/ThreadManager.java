/*
 * getMainHandler creates the main-looper handler lazily under the lock, so every caller shares one
 * instance. checkMainThread throws IllegalStateException with the given message when called off
 * the main thread. runOnMainThread runs the task inline on the main thread, before it returns, and
 * otherwise posts it.
 */
package app.ads.core.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The ads library's main-thread handler and checks; loads and their callbacks run there.
 */
public class ThreadManager {

    private static final ThreadManager instance = new ThreadManager();

    private Handler mainHandler;

    public static ThreadManager getInstance() {
        return instance;
    }

    public synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public void checkMainThread(String message) {
        // myLooper is null on threads without a looper, so such threads count as off the main
        // thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }
}
