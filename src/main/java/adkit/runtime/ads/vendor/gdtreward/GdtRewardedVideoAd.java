package adkit.runtime.ads.vendor.gdtreward;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

import app.ads.core.ad.LoadedAd;
import net.vallara.ads.base.AcbVendorConfig;

/**
 * A GDT rewarded video.
 */
public class GdtRewardedVideoAd extends LoadedAd {

    public final RewardVideoAD ad;

    public GdtRewardedVideoAd(AcbVendorConfig config, RewardVideoAD ad) {
        super(config);
        this.ad = ad;
    }
}
