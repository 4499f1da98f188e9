/*
 * Manages the express placements on top of AdManager, for the ad type EXPRESS. It hands out
 * per-placement pools and new AdLoaders, and filters a pool's loaded ads down to ExpressAds. The
 * single instance is rebuilt whenever the application context changes.
 */
package sdk.core.ads.express;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.ads.core.ad.ExpressAd;
import app.ads.core.ad.LoadedAd;
import app.ads.core.common.util.AppContextProvider;
import app.placement.AdManager;
import app.placement.FakeAd;
import app.placement.PlacementController;
import app.remoteconfig.RemoteConfig;
import net.vallara.ads.loadcontroller.AcbAdType;

/**
 * The express placements: their pools and loaders. With expressAdView/singleView on in the config,
 * each express ad is shown in a SingleExpressAdView.
 */
public class AdLoaderManager extends AdManager {

    private static AdLoaderManager instance;

    public static synchronized AdLoaderManager getInstance() {
        // Contexts are compared by reference, so a different context object drops the old instance
        // with all its state. The method is synchronized so that two threads cannot each create an
        // instance.
        if (instance == null || instance.context != AppContextProvider.getContext()) {
            instance = new AdLoaderManager();
        }
        return instance;
    }

    private AdLoaderManager() {
        super(AcbAdType.EXPRESS);
    }

    public PlacementController getAdPool(Context context, String placementId) {
        return getController(context, placementId);
    }

    public AdLoader createLoader(String placementId) {
        return new AdLoader(this, placementId);
    }

    /** Drops count from the placement's preload target. */
    public void cancelLoads(int count, String placementId) {
        // The lookup passes a null context; the preload that follows uses the pool's own context.
        PlacementController pool = getAdPool(null, placementId);
        if (pool != null) {
            // The target clamps at 0: a preloadCount of 3 minus 5 gives 0, and 3 minus 1 gives 2.
            pool.preload(pool.context, Math.max(0, pool.preloadCount - count));
        }
    }

    public boolean isSingleViewEnabled() {
        // Off unless the config holds a true value at expressAdView, singleView.
        return RemoteConfig.getBooleanOrDefault(false, "expressAdView", "singleView");
    }

    @Override
    public LoadedAd createAd(String placementName) {
        return new FakeAd(placementName);
    }

    /** The ads that can show as express ads, as ExpressAds; the others are released. */
    @Override
    public <T extends LoadedAd> List<T> filterLoadedAds(List<LoadedAd> ads) {
        List<LoadedAd> express = new ArrayList<>();
        for (LoadedAd ad : ads) {
            // Native ads become CustomExpressAds that own them; any other ad is released here,
            // since it leaves the pool's list.
            ExpressAd converted = AdLoader.toExpressAd(ad, ad.getAdPlacement());
            if (converted != null) {
                express.add(converted);
            } else {
                ad.release();
            }
        }
        // Unchecked cast, so callers get ExpressAds whatever T they ask for.
        return (List<T>) express;
    }
}
