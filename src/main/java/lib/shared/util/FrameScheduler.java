/*
 * Wraps the runnable in a one-shot frame callback. Choreographer.getInstance is per thread and
 * fails on a thread without a looper.
 */
package lib.shared.util;

import android.view.Choreographer;

/**
 * Runs work when the next frame is drawn (on the calling looper thread).
 */
public class FrameScheduler {

    public static void postOnNextFrame(final Runnable runnable) {
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                runnable.run();
            }
        });
    }
}
