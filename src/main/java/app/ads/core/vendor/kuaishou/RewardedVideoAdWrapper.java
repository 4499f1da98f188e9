package app.ads.core.vendor.kuaishou;

import com.kwad.sdk.api.KsRewardVideoAd;

import app.ads.core.ad.LoadedAd;
import net.vallara.ads.base.AcbVendorConfig;

/**
 * A Kuaishou rewarded video.
 */
public class RewardedVideoAdWrapper extends LoadedAd {

    public final KsRewardVideoAd ad;

    public RewardedVideoAdWrapper(AcbVendorConfig config, KsRewardVideoAd ad) {
        super(config);
        this.ad = ad;
    }
}
