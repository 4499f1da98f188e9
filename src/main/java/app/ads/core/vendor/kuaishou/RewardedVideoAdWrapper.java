/*
 * show plays the KsRewardVideoAd with an interaction listener whose onRewardVerify runs
 * onRewarded. The reward is therefore tied to the SDK's verification callback, not to the end of
 * playback. onRewarded must be non-null, or that callback throws NullPointerException.
 */
package app.ads.core.vendor.kuaishou;

import android.app.Activity;

import com.kwad.sdk.api.KsRewardVideoAd;

import app.ads.core.ad.LoadedAd;
import app.ads.core.ad.RewardedAd;
import net.vallara.ads.base.AcbVendorConfig;

/**
 * A Kuaishou rewarded video.
 */
public class RewardedVideoAdWrapper extends LoadedAd implements RewardedAd {

    public final KsRewardVideoAd ad;

    public RewardedVideoAdWrapper(AcbVendorConfig config, KsRewardVideoAd ad) {
        super(config);
        this.ad = ad;
    }

    @Override
    public void show(Activity activity, final Runnable onRewarded) {
        ad.showRewardVideoAd(activity, new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onRewardVerify() {
                onRewarded.run();
            }
        });
    }
}
