/*
 * Stand-in for the GDT SDK's rewarded video (see SplashAD): loadAD answers on the main thread,
 * with an error for a posId that is not a number.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import standin.Placeholder;

public class RewardVideoAD {

    public final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /** Plays the video (a placeholder for five seconds, or until tapped); then the reward runs. */
    public void showAD(Activity activity, Runnable onReward) {
        // The reward Runnable belongs to this stub; GDT's showAD takes no callback and reports the
        // reward through its listener.
        Placeholder.play(activity, "GDT rewarded video " + posId, Color.rgb(0, 90, 200), onReward);
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                System.out.println("[GDT] load rewarded video " + posId);
                if (posId.matches("\\d+")) {
                    listener.onADLoad();
                } else {
                    listener.onError(new AdError(4001, "invalid posId " + posId));
                }
            }
        });
    }
}
