/*
 * Implemented by the GDT and Kuaishou rewarded wrappers, which hand onRewarded to their SDKs.
 */
package app.ads.core.ad;

import android.app.Activity;

/**
 * A loaded rewarded video: show plays it and runs onRewarded once the player has earned the reward.
 */
public interface RewardedAd {
    void show(Activity activity, Runnable onRewarded);
}
