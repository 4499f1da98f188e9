/*
 * Shows interstitials from the configured placement and remembers, for this process, when the last
 * one was shown. Callers go through getInstance and then show. show checks canShowAd when asked,
 * takes one ready ad from AcbInterstitialAdManager, records lastShown, logs the spot through
 * AnalyticsLogger, and then asks for the next ad to load.
 */
package base.game.app.common.ads;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.tormerio.app.framework.HSApplication;

import java.util.List;

import app.remoteconfig.RemoteConfig;
import base.game.app.common.analytics.AnalyticsLogger;
import base.game.app.common.utils.RemoteConfigManager;
import net.vallara.ads.base.AcbInterstitialAd;
import net.vallara.ads.interstitialad.AcbInterstitialAdManager;

/**
 * The game's interstitials: from the placement Application/Ads/Interstitial, at most one every
 * InterstitialInterval seconds (the server's switch) where the interval counts; another is loaded
 * after each show.
 */
public class InterstitialAdManager {

    private static InterstitialAdManager instance;

    private final Context context = HSApplication.getContext();
    private long lastShown = -1;

    /** The manager of the running application. */
    public static synchronized InterstitialAdManager getInstance() {
        // A changed application context gives a new manager with lastShown back at -1, so the next
        // show passes the interval check.
        if (instance == null || instance.context != HSApplication.getContext()) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public static String placement() {
        return RemoteConfig.getString("Application", "Ads", "Interstitial");
    }

    /** Whether the interval since the last interstitial has passed. */
    public boolean canShowAd() {
        // A lastShown of -1 means nothing has been shown yet. An interval of 30 means a wait of
        // 30000 ms of elapsedRealtime, and an interval of 0 lets every call through.
        return lastShown < 0 || SystemClock.elapsedRealtime() - lastShown >= RemoteConfigManager.getInterstitialInterval() * 1000L;
    }

    public void show(Activity activity, String spotId, boolean checkInterval) {
        if (activity == null || (checkInterval && !canShowAd())) {
            return;
        }
        AcbInterstitialAdManager manager = AcbInterstitialAdManager.getInstance();
        List<AcbInterstitialAd> ads = manager.fetchAds(placement(), 1);
        if (!ads.isEmpty()) {
            ads.get(0).show(activity);
            lastShown = SystemClock.elapsedRealtime();
            AnalyticsLogger.logEvent("interstitial_show", "spot_" + spotId, 1);
        }
        // This runs even when no ad was ready, so an empty fetch still starts a load for the next
        // call.
        manager.preload(1, placement());
    }
}
