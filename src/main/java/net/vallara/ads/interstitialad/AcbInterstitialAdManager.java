package net.vallara.ads.interstitialad;

import java.util.List;

import app.ads.core.ad.LoadedAd;
import app.placement.AdManager;
import app.placement.FakeAd;
import net.vallara.ads.loadcontroller.AcbAdType;

/**
 * The interstitial placements.
 */
public class AcbInterstitialAdManager extends AdManager {

    private static AcbInterstitialAdManager instance;

    public static synchronized AcbInterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new AcbInterstitialAdManager();
        }
        return instance;
    }

    private AcbInterstitialAdManager() {
        super(AcbAdType.INTERSTITIAL);
    }

    @Override
    public LoadedAd createAd(String placementName) {
        return new FakeAd(placementName);
    }

    @Override
    public <T extends LoadedAd> List<T> filterLoadedAds(List<LoadedAd> ads) {
        return (List<T>) ads;
    }
}
