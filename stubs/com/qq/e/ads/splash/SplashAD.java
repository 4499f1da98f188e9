/*
 * Stand-in for the GDT (Tencent) ad SDK (com.qq.e), which can't be had here: the members the
 * program calls. A splash loads on the main thread into the container as a placeholder, shows for
 * five seconds (or until clicked) and is dismissed; a posId that is not a number gets no ad.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import standin.Placeholder;

public class SplashAD {

    public static final long SHOW_MILLIS = 5000;

    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean dismissed;

    /**
     * fetchDelay is ignored here, while GDT takes it as the longest time to wait for the ad.
     */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!posId.matches("\\d+")) {
                    listener.onNoAD(new AdError(4001, "invalid posId " + posId));
                    return;
                }
                listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
                View view = Placeholder.view(activity, "GDT splash", Color.rgb(0, 90, 200));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                        dismiss();
                    }
                });
                container.removeAllViews();
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                listener.onADPresent();
                listener.onADExposure();
                // onADTick is never called in this stub, while GDT's splash counts the show down
                // through it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, SHOW_MILLIS);
            }
        });
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}
