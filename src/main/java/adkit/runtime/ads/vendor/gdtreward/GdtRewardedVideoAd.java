/*
 * Wraps a loaded RewardVideoAD together with the vendor config of the adapter it was handed to.
 * show passes the activity and the reward callback straight to the SDK's showAD.
 */
package adkit.runtime.ads.vendor.gdtreward;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

import app.ads.core.ad.LoadedAd;
import app.ads.core.ad.RewardedAd;
import net.vallara.ads.base.AcbVendorConfig;

/**
 * A GDT rewarded video.
 */
public class GdtRewardedVideoAd extends LoadedAd implements RewardedAd {

    public final RewardVideoAD ad;

    public GdtRewardedVideoAd(AcbVendorConfig config, RewardVideoAD ad) {
        super(config);
        this.ad = ad;
    }

    @Override
    public void show(Activity activity, Runnable onRewarded) {
        ad.showAD(activity, onRewarded);
    }
}
