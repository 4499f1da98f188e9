/*
 * A process-wide AdManager for the interstitial ad type, which hands loaded ads back in a form the
 * interstitial pages can show. getInstance keeps one instance and builds a new one whenever the
 * app context differs from the one the current instance holds. createAd gives a FakeAd placeholder
 * for a placement name. filterLoadedAds converts each loaded ad or drops it.
 */
package net.vallara.ads.interstitialad;

import java.util.ArrayList;
import java.util.List;

import app.ads.core.ad.ExpressAd;
import app.expressad.ExpressInterstitialAd;
import app.nativead.NativeInterstitialAd;

import app.ads.core.ad.LoadedAd;
import app.ads.core.common.util.AppContextProvider;
import app.placement.AdManager;
import app.placement.FakeAd;
import net.vallara.ads.base.AcbInterstitialAd;
import net.vallara.ads.base.AcbNativeAd;
import net.vallara.ads.loadcontroller.AcbAdType;

/**
 * The interstitial placements.
 */
public class AcbInterstitialAdManager extends AdManager {

    private static AcbInterstitialAdManager instance;

    public static synchronized AcbInterstitialAdManager getInstance() {
        // Contexts are compared by identity, so a different application context object always
        // yields a fresh manager, and the old one is no longer returned.
        if (instance == null || instance.context != AppContextProvider.getContext()) {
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

    /** The ads as interstitials: native and express ads go into the interstitial pages. */
    @Override
    public <T extends LoadedAd> List<T> filterLoadedAds(List<LoadedAd> ads) {
        List<LoadedAd> interstitials = new ArrayList<>();
        for (LoadedAd ad : ads) {
            if (ad instanceof AcbInterstitialAd || ad instanceof FakeAd) {
                interstitials.add(ad);
            } else if (ad instanceof AcbNativeAd) {
                AcbNativeAd nativeAd = (AcbNativeAd) ad;
                // A native ad is wrapped, and its title and subtitle are copied into the wrapper's
                // title and description.
                NativeInterstitialAd wrapped = new NativeInterstitialAd(ad.getVendorConfig(), nativeAd);
                wrapped.title = nativeAd.getTitle();
                wrapped.description = nativeAd.getSubtitle();
                interstitials.add(wrapped);
            } else if (ad instanceof ExpressAd) {
                interstitials.add(new ExpressInterstitialAd(ad.getVendorConfig(), (ExpressAd) ad));
            } else {
                // Any other kind of ad is released and left out, so the caller never receives it.
                ad.release();
            }
        }
        // This is an unchecked cast, so the caller's T must accept every kind added above,
        // wrappers and FakeAd included.
        return (List<T>) interstitials;
    }
}
