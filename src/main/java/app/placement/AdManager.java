/*
 * Fronts one ad type. It owns that type's PlacementManager, reloads its configs on the main thread
 * when remote config changes, and offers fetch, preload and placement activation. fetchAds takes
 * ads synchronously from the placement's controller, tops up from the fallback source when standby
 * is enabled, stores the merged list in AdCache, narrows it through the subclass's
 * filterLoadedAds, and pads with createAd results under debug switches. preload and
 * activatePlacements do their work on the main thread through ThreadManager.
 */
package app.placement;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ads.AdCache;
import app.ads.core.ad.LoadedAd;
import app.ads.core.ad.config.ConfigReader;
import app.ads.core.common.util.AppContextProvider;
import app.ads.core.common.util.ThreadManager;
import app.ads.core.fallback.FallbackHub;
import app.ads.remote.config.ConfigChangeListener;

import java.util.ArrayList;
import java.util.List;

import net.vallara.AcbAds;
import net.vallara.ads.common.annotation.MainThread;
import net.vallara.ads.common.utils.AcbLog;
import net.vallara.ads.loadcontroller.AcbAdType;
import net.vallara.ads.loadcontroller.AcbAdUtils;

public abstract class AdManager {

    public AcbAdType adType;
    /**
     * Created once per manager; every controller lookup goes through it.
     */
    public PlacementManager placementManager;
    /** The application the manager works for. */
    public final Context context = AppContextProvider.getContext();

    public AdManager(AcbAdType adType) {
        this.adType = adType;
        placementManager = new PlacementManager(this.adType);
        // The reload is posted to the main handler, so it runs on the main thread whichever thread
        // reports the change.
        ConfigReader.addReloadListener(new ConfigChangeListener() {
            @Override
            public void onConfigChanged() {
                ThreadManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        placementManager.reloadConfigs();
                    }
                });
            }
        });
    }

    public PlacementManager getPlacementManager() {
        return placementManager;
    }

    /**
     * Returns null when the placement has no config or has not been activated.
     */
    public PlacementController getController(Context context, String placementName) {
        return placementManager.getController(context, placementName);
    }

    @MainThread
    public abstract LoadedAd createAd(String placementName);

    /**
     * Defaults isDestroyedWhenShown to true.
     */
    public <T extends LoadedAd> List<T> fetchAds(String placementName, int count) {
        return fetchAds(placementName, count, true);
    }

    /**
     * Must run on the main thread. all_fake skips the controller and returns count ads from
     * createAd. all_no_fill returns an empty list. Otherwise the list may be shorter than count.
     */
    public <T extends LoadedAd> List<T> fetchAds(String placementName, int count, boolean isDestroyedWhenShown) {
        ThreadManager.getInstance().checkMainThread("fetch 方法只能在主线程中调用");
        List<LoadedAd> loadedAds = new ArrayList<>();

        int numFake = 0;
        if (AcbAds.getInstance().isDebugSwitchOn("all_fake")) {
            numFake = count;
        } else if (!AcbAds.getInstance().isDebugSwitchOn("all_no_fill")) {
            PlacementController controller = getController(AppContextProvider.getContext(), placementName);
            if (controller != null) {
                List<LoadedAd> ads = controller.fetchAds(count, null, placementName, isDestroyedWhenShown);
                // Example: count 3 with 1 ad from the controller asks the fallback source for 2.
                int numLeft = count - ads.size();
                if (numLeft > 0 && controller.getPlacementConfig().getStandbyConfig().isEnabled()
                    && FallbackHub.getInstance().getSource() != null) {
                    List<LoadedAd> fallbackAds = FallbackHub.getInstance().getSource().fetchAds(numLeft, null,
                            placementName, isDestroyedWhenShown);
                    // When the placement de-duplicates, fallback ads already present are handed
                    // back to the fallback source instead of being returned twice.
                    if (controller.getPlacementConfig().isLoaderDeDuplicate()) {
                        List<LoadedAd> duplicateAds = new ArrayList<>();
                        for (LoadedAd loadedAd : fallbackAds) {
                            if (AcbAdUtils.containsVendor(ads, loadedAd)) {
                                duplicateAds.add(loadedAd);
                            } else {
                                ads.add(loadedAd);
                            }
                        }
                        FallbackHub.getInstance().getSource().addLoadedAds(duplicateAds);
                    } else {
                        ads.addAll(fallbackAds);
                    }
                }

                // AdCache receives the merged list before filterLoadedAds is applied to it.
                AdCache.getInstance().store(placementName, ads);
                List<T> castAds = filterLoadedAds(ads);
                loadedAds.addAll(castAds);
            }

            // Pads the shortfall with createAd results: count 3 with 1 real ad adds 2. With no
            // controller, all count ads come from createAd.
            if (AcbAds.getInstance().isDebugSwitchOn("fake_when_no_fill")) {
                numFake = count - loadedAds.size();
            }
        }

        for (int i = 0; i < numFake; i++) {
            loadedAds.add(createAd(placementName));
        }

        // Unchecked cast; createAd results are added without passing through filterLoadedAds.
        return (List<T>) loadedAds;
    }

    @MainThread
    public abstract <T extends LoadedAd> List<T> filterLoadedAds(List<LoadedAd> ads);

    @MainThread
    public void preload(final int count, final String placementName) {
        ThreadManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (count <= 0 || TextUtils.isEmpty(placementName)) {
                    AcbLog.log("Parameter is not legal");
                    return;
                }

                if (!AcbAds.getInstance().canPreload(adType, count, placementName)) {
                    return;
                }

                PlacementController controller = getController(AppContextProvider.getContext(), placementName);
                if (controller == null) {
                    return;
                }
                controller.preload(AppContextProvider.getContext(), count);
            }
        });
    }

    /**
     * Forwards the resume to every controller that already exists.
     */
    public void onActivityResume(Activity activity) {
        placementManager.onActivityResume(activity);
    }

    @MainThread
    public void activatePlacements(final String... placementNames) {
        ThreadManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (placementNames == null || placementNames.length <= 0) {
                    return;
                }

                placementManager.activatePlacements(placementNames);
                ConfigReader.store("CONFIG_PLACEMENTS", placementNames);
            }
        });
    }
}
