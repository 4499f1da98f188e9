/*
 * Stand-in for the GDT SDK's rewarded video (see SplashAD): loadAD answers on the main thread,
 * with an error for a posId that is not a number.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    public final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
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
