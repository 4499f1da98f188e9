/*
 * Stand-in for a Kuaishou rewarded video (see KsAdSDK): it plays as a placeholder dialog for five
 * seconds (or until tapped), after which the reward is verified.
 */
package com.kwad.sdk.api;

import android.app.Activity;
import android.graphics.Color;

import standin.Placeholder;

public class KsRewardVideoAd {

    public final long posId;

    public interface RewardAdInteractionListener {
        /**
         * Kuaishou's listener also reports clicks and dismissal; this stub has only the reward.
         */
        void onRewardVerify();
    }

    public KsRewardVideoAd(long posId) {
        this.posId = posId;
    }

    public void showRewardVideoAd(Activity activity, RewardAdInteractionListener listener) {
        Placeholder.play(activity, "Kuaishou rewarded video " + posId, Color.rgb(255, 80, 0), listener::onRewardVerify);
    }
}
