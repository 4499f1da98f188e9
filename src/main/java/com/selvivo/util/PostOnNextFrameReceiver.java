/*
 * Defers broadcast handling by one frame: onReceive wraps the context and intent in a runnable
 * posted through FrameScheduler.postOnNextFrame, and subclasses do their work in handleReceive
 * when that runnable runs.
 */
package com.selvivo.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.CallSuper;

import lib.shared.util.FrameScheduler;

public abstract class PostOnNextFrameReceiver extends BroadcastReceiver {
    public abstract void handleReceive(Context context, Intent intent);

    /**
     * A subclass that overrides onReceive must call super, or handleReceive is never scheduled.
     */
    @CallSuper
    @Override
    public void onReceive(final Context context, final Intent intent) {
        FrameScheduler.postOnNextFrame(new Runnable() {
            @Override
            public void run() {
                handleReceive(context, intent);
            }
        });
    }
}
