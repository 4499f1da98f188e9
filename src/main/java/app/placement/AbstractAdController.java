/*
 * Runs one load request for a placement. loadAds posts the work to a Handler, which first hands
 * over ads the PlacementController already holds and then registers this object as a loader; the
 * controller later fills the rest through fillRemaining and deliverAsync. count tracks how many
 * ads the listener is still owed and drops with each delivered batch; at zero, a null failure ends
 * the request. deliverFailureTo first gives fillFromFallback a chance to cover the shortfall and
 * then calls release(). Analytics events record the request, success, failure and cancel, with
 * elapsed time measured from loadStartTime.
 */
package app.placement;

import android.content.Context;
import android.os.Handler;

import adkit.runtime.ads.adapter.AdErrorFactory;
import adkit.runtime.ads.common.util.AdLoadError;
import app.ads.core.ad.LoadedAd;
import app.ads.core.ad.monitor.Analytics;
import app.ads.core.ad.monitor.TraceHelper;
import app.ads.core.common.util.AppContextProvider;
import app.ads.core.fallback.FallbackHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.vallara.AcbAds;
import net.vallara.ads.common.annotation.ControllerThread;
import net.vallara.ads.common.annotation.MainThread;
import net.vallara.ads.common.utils.AcbLog;
import net.vallara.ads.loadcontroller.AcbAdUtils;

public abstract class AbstractAdController {
    public interface AdLoadListener {
        void onAdsLoaded(AbstractAdController abstractAdController, List<LoadedAd> ads);

        void onLoadFailed(AbstractAdController abstractAdController, AdLoadError error);
    }

    public AdLoadListener listener;
    public String placementName;
    /**
     * Ads recorded by addAd; hasAd checks this list by vendor. It is a copy-on-write list because
     * both are controller-thread calls.
     */
    public CopyOnWriteArrayList<LoadedAd> loadedAds = new CopyOnWriteArrayList<>();
    /**
     * Ads still owed to the listener. loadAds sets it and deliverAdsTo lowers it by each batch: a
     * request for 3 that gets 2 cached ads leaves 1.
     */
    public int count;
    /**
     * Ads fillRemaining still has to fetch. It starts at count after the cached ads are delivered
     * and is volatile because the controller thread changes it.
     */
    public volatile int remaining;

    public Context context;
    public Handler handler;
    public PlacementController owner;

    /**
     * Set by release(). Once it is true, deliverFailureTo does nothing and deliverAdsTo returns
     * ads to the PlacementController instead of the listener.
     */
    public volatile boolean cancelled;
    /**
     * Set by loadAds and not cleared in this class, so each instance serves a single load request.
     */
    public boolean loading;
    /**
     * When positive, loadAds schedules a code-4 failure after this many milliseconds; isRetryable
     * treats code 4 as final.
     */
    public int pendingCount = 0;
    /**
     * -1 means no timing is in progress, and reports then record invalid_time. It is reset to -1
     * after a success or failure has been reported.
     */
    public long loadStartTime = -1;

    public AbstractAdController(String placementName) {
        this.placementName = placementName;
        context = AppContextProvider.getContext();
    }

    /**
     * Cancels the request: it reports a cancel only if not already cancelled, releases, then tells
     * AcbAds the load was cancelled.
     */
    @MainThread
    public void start() {
        if (!cancelled) {
            reportLoadCancelled();
        }

        release();

        AcbAds.getInstance().onLoadCancelled(this);
    }

    public final void reportLoadRequest(int count) {
        Map<String, String> params = new HashMap<>();
        params.put("placement_name", placementName);
        Analytics.track("ad_load", params, count);
    }

    /**
     * Only the first call proceeds, and AcbAds.canLoad can veto it. The no-argument Handler binds
     * to the calling thread's Looper, which is where every later post and delayed failure runs.
     */
    @MainThread
    public void loadAds(final int count, AdLoadListener listener) {
        if (loading) {
            return;
        }
        if (handler == null) {
            handler = new Handler();
        }
        if (!AcbAds.getInstance().canLoad(this, count, listener)) {
            return;
        }
        loading = true;
        this.count = count;
        this.listener = listener;

        // Posting the work makes loadAds return before any listener callback fires, and lets
        // release() drop the work through removeCallbacksAndMessages.
        handler.post(new Runnable() {
            @Override
            public void run() {
                String traceName = TraceHelper.namePlacement("load");
                try {
                    reportLoadRequest(count);

                    loadStartTime = System.currentTimeMillis();
                    if (pendingCount > 0) {
                        deliverFailureDelayed(AdErrorFactory.create(4), pendingCount);
                    }

                    // When AcbLog.isEnabled() is true, a null listener or a non-positive count throws
                    // AssertionError. Otherwise the request fails with code 1.
                    if (AbstractAdController.this.listener == null || count <= 0) {
                        if (AcbLog.isEnabled()) {
                            String message = AbstractAdController.this.listener == null ? "listener is null" : "count <= 0";
                            AcbLog.logWithTag("AcdAd-Test", message);
                            throw new AssertionError(message);
                        } else {
                            deliverFailureTo(AdErrorFactory.create(1));
                        }
                        return;
                    }

                    // Code 2 when getAdController() is null; isRetryable treats code 2 as final,
                    // so no fallback is tried.
                    if (getAdController() == null) {
                        deliverFailureTo(AdErrorFactory.create(2));
                        return;
                    }

                    // all_no_fill fails with code 26, which fillFromFallback may still cover from
                    // the fallback source. all_fake fails with code 27, which fillFromFallback
                    // turns into count fake ads.
                    if (AcbAds.getInstance().isDebugSwitchOn("all_no_fill")) {
                        deliverFailureTo(AdErrorFactory.create(26));
                        return;
                    }

                    if (AcbAds.getInstance().isDebugSwitchOn("all_fake")) {
                        deliverFailureTo(AdErrorFactory.create(27));
                        return;
                    }

                    // Cached ads go out first. If they cover the whole request, count reaches 0
                    // and deliverFailureTo(null) ends it without a failure report.
                    List<LoadedAd> ads = getAdController().fetchAdsFor(count, AbstractAdController.this,
                        placementName);
                    deliverAdsTo(ads);
                    if (AbstractAdController.this.count <= 0) {
                        deliverFailureTo(null);
                        return;
                    }

                    remaining = AbstractAdController.this.count;
                    getAdController().addLoader(context, AbstractAdController.this);
                    // With fallback enabled, a code-25 failure is scheduled after the standby wait
                    // time. fillFromFallback then tops up from the fallback source and clears that
                    // error, unless release() has already removed the post.
                    if (checkFallback()) {
                        long delay = getAdController().getPlacementConfig().getStandbyConfig().getLoadWaitTimeInMillis();
                        deliverFailureDelayed(AdErrorFactory.create(25), delay);
                    }
                } finally {
                    TraceHelper.endDebug(traceName);
                }
            }
        });
    }

    public abstract PlacementController getAdController();

    @MainThread
    public final void deliverFailureTo(AdLoadError error) {
        if (cancelled) {
            return;
        }

        if (listener != null) {
            // Any fallback or fake ads reach the listener through onAdsLoaded before onLoadFailed.
            // A null error here means the request ended with nothing to report as a failure.
            error = fillFromFallback(error);
            listener.onLoadFailed(this, error);

            if (error != null) {
                reportLoadFailed(error);
                loadStartTime = -1;
            }
        }
        release();
    }

    public final void reportLoadFailed(AdLoadError error) {
        String elapsed = loadStartTime == -1 ? "invalid_time" : Analytics.formatElapsed(
            System.currentTimeMillis() - loadStartTime);
        Map<String, String> params = new HashMap<>();
        params.put("placement_name", placementName);
        params.put("reason", AdErrorFactory.getReason(error));
        params.put("elapsed_time", elapsed);
        Analytics.track("ad_load_failed", params, count);
    }

    public final void reportLoadSuccess(List<LoadedAd> ads) {
        String elapsed = loadStartTime == -1 ? "invalid_time" : Analytics.formatElapsed(
            System.currentTimeMillis() - loadStartTime);
        Map<String, String> params = new HashMap<>();
        params.put("placement_name", placementName);
        params.put("elapsed_time", elapsed);
        Analytics.track("ad_load_success", params, ads.size());
    }

    /**
     * Needs the handler that loadAds creates. release() cancels any failure still waiting.
     */
    public final void deliverFailureDelayed(final AdLoadError error, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deliverFailureTo(error);
            }
        }, delay);
    }

    /**
     * Should be called in controller's thread.
     */
    @ControllerThread
    public final void deliverAsync(final List<LoadedAd> ads) {
        // Moves the batch from the controller thread onto the handler thread. A batch that brings
        // count to 0 or below ends the request with a null failure.
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliverAdsTo(ads);
                if (AbstractAdController.this.count <= 0) {
                    deliverFailureTo(null);
                }
            }
        });
    }

    /**
     * Empty or null batches are ignored. Without a live listener, the ads go back to the
     * PlacementController's pool instead of being dropped.
     */
    @MainThread
    public final void deliverAdsTo(List<LoadedAd> ads) {
        if (ads == null || ads.isEmpty()) {
            return;
        }

        if (listener != null && !cancelled) {
            reportLoadSuccess(ads);
            loadStartTime = -1;
            count -= ads.size();
            listener.onAdsLoaded(this, ads);
        } else {
            getAdController().addLoadedAds(ads);
        }
    }

    @MainThread
    public final void release() {
        listener = null;
        cancelled = true;
        if (owner != null) {
            owner.removeLoader(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Requires getAdController() to be non-null, because it is dereferenced without a check.
     */
    public final boolean checkFallback() {
        return getAdController().getPlacementConfig().getStandbyConfig().isEnabled() &&
            FallbackHub.getInstance().getSource() != null;
    }

    @MainThread
    public final AdLoadError fillFromFallback(AdLoadError error) {
        if (!isRetryable(error) || count <= 0) {
            return error;
        }

        List<LoadedAd> ads = new ArrayList<>();
        if (error.getCode() == 27) {
            for (int i = 0; i < count; i++) {
                ads.add(createFallbackAd());
            }
            deliverAdsTo(ads);
            error = null;
        }

        if (getAdController() != null && checkFallback()) {
            ads = new ArrayList<>();
            ads.addAll(FallbackHub.getInstance().getSource().fetchAdsFor(count, this, placementName));
            deliverAdsTo(ads);
            if (error != null && error.getCode() == 25) {
                error = null;
            }
        }

        if (AcbAds.getInstance().isDebugSwitchOn("fake_when_no_fill")) {
            ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(createFallbackAd());
            }
            deliverAdsTo(ads);
            error = null;
        }

        return error;
    }

    /**
     * Null and codes 1, 2 and 4 are final; any other code lets fillFromFallback try to fill the
     * request.
     */
    public final boolean isRetryable(AdLoadError error) {
        return error != null &&
            error.getCode() != 2 && error.getCode() != 4
            && error.getCode() != 1;
    }

    @MainThread
    public abstract LoadedAd createFallbackAd();

    @ControllerThread
    public boolean isBuffered() {
        if (getAdController() != null) {
            return getAdController().getPlacementConfig().isLoaderDeDuplicate();
        }
        return false;
    }

    /**
     * Fill the remaining requested ads.
     *
     * @return number of remaining.
     */
    @ControllerThread
    public int fillRemaining() {
        List<LoadedAd> ads = getAdController().fetchAdsFor(remaining, this, placementName);
        int left = remaining -= ads.size();
        if (ads.size() != 0) {
            deliverAsync(ads);
        }
        return left;
    }

    public final void reportLoadCancelled() {
        Map<String, String> params = new HashMap<>();
        params.put("placement_name", placementName);
        Analytics.track("ad_load_cancel", params, count);
    }

    @ControllerThread
    public boolean hasAd(LoadedAd ad) {
        return AcbAdUtils.containsVendor(loadedAds, ad);
    }

    @ControllerThread
    public void addAd(LoadedAd ad) {
        loadedAds.add(ad);
    }

    @ControllerThread
    public void failWith(AdLoadError error) {
        deliverFailureDelayed(error, 0L);
    }
}
