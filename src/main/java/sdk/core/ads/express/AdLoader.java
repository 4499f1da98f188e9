/*
 * Loads ads for one placement through PlacementLoader and hands them on as ExpressAds. Loaded ads
 * that are neither ExpressAds nor native ads are left out of the list given to the callback. A
 * failed load reaches the callback as onLoadFinished with the error.
 */
package sdk.core.ads.express;

import java.util.ArrayList;
import java.util.List;

import adkit.runtime.ads.common.util.AdLoadError;
import app.ads.core.ad.ExpressAd;
import app.ads.core.ad.LoadedAd;
import app.placement.AbstractAdController;
import app.placement.PlacementLoader;
import net.vallara.ads.base.AcbNativeAd;
import sdk.core.ads.express.custom.CustomExpressAd;

/**
 * A load of express ads: the placement's ads as ExpressAds, then the end of the load.
 */
public class AdLoader extends PlacementLoader {

    public interface LoadCallback {
        void onAdsLoaded(AdLoader loader, List<ExpressAd> ads);

        void onLoadFinished(AdLoader loader, AdLoadError error);
    }

    public AdLoader(AdLoaderManager manager, String placementId) {
        super(manager, placementId);
    }

    /** An ad as an express ad: an ExpressAd as it is, a native ad laid out by the app, else null. */
    public static ExpressAd toExpressAd(LoadedAd ad, String placement) {
        // Checked first, so an ad that is both an ExpressAd and a native ad stays as it is.
        if (ad instanceof ExpressAd) {
            return (ExpressAd) ad;
        }
        if (ad instanceof AcbNativeAd) {
            // Each call wraps the ad afresh, so converting the same native ad twice gives two
            // wrappers over one ad, and releasing either one releases that ad.
            return new CustomExpressAd((AcbNativeAd) ad);
        }
        return null;
    }

    public void loadAds(int count, final LoadCallback callback) {
        loadAds(count, new AdLoadListener() {
            @Override
            public void onAdsLoaded(AbstractAdController controller, List<LoadedAd> ads) {
                // A new list is made per callback, and an empty one is still delivered when no ad
                // converts.
                List<ExpressAd> express = new ArrayList<>();
                for (LoadedAd ad : ads) {
                    ExpressAd converted = toExpressAd(ad, placementName);
                    if (converted != null) {
                        express.add(converted);
                    }
                }
                callback.onAdsLoaded(AdLoader.this, express);
            }

            @Override
            public void onLoadFailed(AbstractAdController controller, AdLoadError error) {
                callback.onLoadFinished(AdLoader.this, error);
            }
        });
    }

    public void cancel() {
        start();
    }
}
