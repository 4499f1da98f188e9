/*
 * Keeps one placement's ad supply matched to its demand. needsAds is true while any loader waits
 * or the pool holds fewer ads than preloadCount, and loadIfNeeded starts the waterfall strategy
 * only then, and only while it is idle. Loaded ads reach the pool through onStrategySucceeded,
 * loaders pull them out with fetchAdsFor, and preempt listeners hear of each arrival that leaves
 * the pool non-empty. A new config stops the old strategy and builds a fresh one bound to this
 * controller.
 */
package app.placement;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adkit.runtime.ads.common.util.AdLoadError;
import app.ads.core.ad.LoadedAd;
import net.vallara.ads.common.annotation.MainThread;
import net.vallara.ads.loadcontroller.AcbAdPlacementConfig;
import net.vallara.ads.loadcontroller.strategy.AcbAdStrategy;
import net.vallara.ads.loadcontroller.strategy.WaterfallStrategy;

/**
 * One placement's ads: the pool of loaded ads, the loaders waiting for ads, and the waterfall
 * strategy that loads more while a loader or the preload inventory needs them. It works on the
 * main thread, which is the loaders' controller thread.
 */
public class PlacementController implements AcbAdStrategy.StrategyListener {

    /** Told when new ads come into the pool, so a shown ad may give way to a better one. */
    public interface PreemptListener {
        void preemptShow();
    }

    /**
     * Copy-on-write so a listener may add or remove itself while preemptShow is being dispatched.
     */
    public final List<PreemptListener> preemptListeners = new CopyOnWriteArrayList<>();

    public final Context context;
    public final PlacementManager manager;
    public AcbAdPlacementConfig config;
    public AcbAdStrategy strategy;
    public final List<LoadedAd> pool = new ArrayList<>();
    /**
     * Copy-on-write because a loader may be removed while onStrategySucceeded or onStrategyFailed
     * is iterating the loaders.
     */
    public final List<AbstractAdController> loaders = new CopyOnWriteArrayList<>();
    /**
     * Target inventory size: with no loaders, a value of 2 and one pooled ad keeps the strategy
     * loading.
     */
    public int preloadCount;

    public PlacementController(Context context, AcbAdPlacementConfig config, PlacementManager manager) {
        this.context = context;
        this.manager = manager;
        this.config = config;
        this.strategy = createStrategy(config);
    }

    private AcbAdStrategy createStrategy(AcbAdPlacementConfig config) {
        AcbAdStrategy created = new WaterfallStrategy(config);
        // Every strategy gets this controller as its listener, so its results always come back
        // here.
        created.setListener(this);
        return created;
    }

    public AcbAdPlacementConfig getPlacementConfig() {
        return config;
    }

    public String getAdPlacement() {
        return config.getPlacementId();
    }

    /** The highest cpm among the pooled ads, 0 for an empty pool. */
    public float getMaxCpm() {
        float max = 0;
        for (LoadedAd ad : pool) {
            max = Math.max(max, ad.getCpmInfo());
        }
        return max;
    }

    public void addPreemptListener(PreemptListener listener) {
        // A listener already present is not added again, so it is told only once per arrival.
        if (!preemptListeners.contains(listener)) {
            preemptListeners.add(listener);
        }
    }

    public void removePreemptListener(PreemptListener listener) {
        preemptListeners.remove(listener);
    }

    public void updateConfig(AcbAdPlacementConfig newConfig) {
        if (newConfig == null) {
            return;
        }
        config = newConfig;
        // The old strategy is stopped before it is replaced, so it does not keep loading for a
        // config that is no longer in use.
        strategy.stopLoading();
        strategy = createStrategy(newConfig);
        // Restarts loading at once with the new strategy if a loader or the preload target still
        // needs ads.
        loadIfNeeded();
    }

    public void onActivityResume(Activity activity) {
        // Each resume resets the preload target from the config and tops up the pool.
        if (config.hasPreload()) {
            preload(context, config.getPreloadConfig().getInventory());
        }
    }

    /**
     * Takes up to count ads from the pool, dropping expired ones; with loaderDeDuplicate on, an ad
     * the loader already had is left in the pool.
     */
    @MainThread
    public List<LoadedAd> fetchAdsFor(int count, AbstractAdController loader, String placementName) {
        List<LoadedAd> result = new ArrayList<>();
        // Stops once count ads are taken or the pool runs out. For example, count 2 over the pool
        // [expired, A, B, C] releases the expired ad, takes A and B, and leaves C.
        for (Iterator<LoadedAd> iterator = pool.iterator(); iterator.hasNext() && result.size() < count; ) {
            LoadedAd ad = iterator.next();
            if (ad.isExpired()) {
                // Removed through the iterator so the loop does not throw
                // ConcurrentModificationException, and then released.
                iterator.remove();
                ad.release();
                continue;
            }
            // A skipped ad stays in the pool for other loaders and does not count toward count.
            if (loader != null && config.isLoaderDeDuplicate() && loader.hasAd(ad)) {
                continue;
            }
            iterator.remove();
            // With a null loader the ad still leaves the pool, and only the returned list holds
            // it.
            if (loader != null) {
                loader.addAd(ad);
            }
            result.add(ad);
        }
        return result;
    }

    public List<LoadedAd> fetchAds(int count, AbstractAdController loader, String placementName, boolean isDestroyedWhenShown) {
        List<LoadedAd> ads = fetchAdsFor(count, loader, placementName);
        // Taking ads may drop the pool below the preload target, so loading resumes if it is
        // needed.
        loadIfNeeded();
        return ads;
    }

    public void addLoadedAds(List<LoadedAd> ads) {
        for (LoadedAd ad : ads) {
            // Expired ads and ads already pooled (by equals) are dropped, so the same ad delivered
            // twice is pooled only once.
            if (!ad.isExpired() && !pool.contains(ad)) {
                pool.add(ad);
            }
        }
    }

    public void addLoader(Context context, AbstractAdController loader) {
        // owner is set before the loader joins the list, so the loader knows its controller before
        // any strategy callback reaches it.
        loader.owner = this;
        loaders.add(loader);
        loadIfNeeded();
    }

    /** A loader left; with no one else needing ads the strategy stops. */
    public void removeLoader(AbstractAdController loader) {
        loaders.remove(loader);
        // Loading goes on if other loaders remain or the pool is still under the preload target.
        if (!needsAds()) {
            strategy.stopLoading();
        }
    }

    public void preload(Context context, int count) {
        preloadCount = count;
        loadIfNeeded();
    }

    private boolean needsAds() {
        return !loaders.isEmpty() || pool.size() < preloadCount;
    }

    private void loadIfNeeded() {
        if (needsAds() && strategy.isIdle()) {
            strategy.start(-1);
        }
    }

    @Override
    public void onStrategySucceeded(AcbAdStrategy strategy, List<LoadedAd> loadedAds) {
        // The ads are pooled first so the fillRemaining calls below can take them.
        addLoadedAds(loadedAds);
        for (AbstractAdController loader : loaders) {
            // Loaders fill themselves from the pool in list order, so earlier loaders get first
            // pick.
            loader.fillRemaining();
        }
        // Stops the strategy that reported, once the loaders and the preload target are both
        // satisfied.
        if (!needsAds()) {
            strategy.stopLoading();
        }
        // Listeners are told only when ads remain after the loaders have taken theirs.
        if (!pool.isEmpty()) {
            for (PreemptListener listener : preemptListeners) {
                listener.preemptShow();
            }
        }
    }

    /** The strategy has ended; loaders still waiting end with its error (none after a success). */
    @Override
    public void onStrategyFailed(AcbAdStrategy strategy, AdLoadError error) {
        for (AbstractAdController loader : loaders) {
            loader.failWith(error);
        }
    }
}
