/*
 * The rewarded-video AdManager, kept as one instance per app context in the same way as the
 * interstitial manager. It makes FakeAd placeholders for placements and returns loaded ads
 * unchanged, so nothing is wrapped or released.
 */
package net.vallara.ads.rewardad;

import java.util.List;

import app.ads.core.ad.LoadedAd;
import app.ads.core.common.util.AppContextProvider;
import app.placement.AdManager;
import app.placement.FakeAd;
import net.vallara.ads.loadcontroller.AcbAdType;

/**
 * The rewarded video placements.
 */
public class AcbRewardAdManager extends AdManager {

    private static AcbRewardAdManager instance;

    public static synchronized AcbRewardAdManager getInstance() {
        if (instance == null || instance.context != AppContextProvider.getContext()) {
            instance = new AcbRewardAdManager();
        }
        return instance;
    }

    private AcbRewardAdManager() {
        super(AcbAdType.REWARDED_VIDEO);
    }

    @Override
    public LoadedAd createAd(String placementName) {
        return new FakeAd(placementName);
    }

    @Override
    public <T extends LoadedAd> List<T> filterLoadedAds(List<LoadedAd> ads) {
        // Returns the same list object, cast unchecked to the caller's element type.
        return (List<T>) ads;
    }
}
