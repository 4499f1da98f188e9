/*
 * Shows one express ad at a time for a placement inside a RelativeLayout, replaces it with newer
 * ads, and lets a higher-CPM ad from the placement pool take over the slot. A switch runs
 * switchAd, which checks shouldSwitch and calls requestAd; requestAd reuses pendingAd or starts an
 * AdLoader, then showLoadedAd builds the view, animates it in, and resetSwitching schedules the
 * next refresh, which calls switchAd again. The state shared across these steps is pendingAd
 * (loaded but not shown), showingAd (on screen, with its show timer), adLoader (non-null while a
 * load is in flight) and the switching flag. preemptShow is a second way in: it waits out the
 * showing ad's minimum show time and then takes an ad from the pool. destroy stops all of this and
 * should be the last call made.
 */
package net.vallara.ads.expressad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import adkit.runtime.ads.common.util.AdLoadError;
import app.ads.AdCache;
import app.ads.core.ad.ExpressAd;
import app.ads.core.ad.LoadedAd;
import app.ads.core.ad.monitor.Analytics;
import app.placement.PlacementController;
import sdk.ads.core.base.container.NativeAdLayout;
import sdk.ads.engine.common.task.DelayTimer;
import sdk.core.ads.express.AdLoader;
import sdk.core.ads.express.AdLoaderManager;
import sdk.core.ads.express.AutoSwitchController;
import sdk.core.ads.express.custom.CustomExpressAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.common.utils.AcbLog;
import net.vallara.ads.expressad.animation.SwitchAnimationStyle;
import net.vallara.ads.loadcontroller.AcbAdPlacementConfig;

/**
 * AcbExpressAdView Expressad Auto Show and Refresh .
 */

public class AcbExpressAdView extends RelativeLayout implements
        AutoSwitchController.Callback,
        PlacementController.PreemptListener {

    /**
     * Modes are bit flags; zero means neither the refresh timer nor the AutoSwitchController runs.
     */
    public static final int AUTO_SWITCH_MODE_NONE = 0;
    /**
     * setAutoSwitchAd and scheduleRefresh test this bit with a bitwise AND; any nonzero mode
     * starts the controller, even without this bit.
     */
    public static final int AUTO_SWITCH_MODE_REFRESH = 0x1 << 0;

    private static final String TAG = "AcbExpressAdView";

    /**
     * Copied from the showing ad only when a switch finishes while an ExpressAdViewListener is
     * set.
     */
    public float displayedEcpm;

    /**
     * Which side asked for a load; requestAd keeps the highest one until the load finishes, and an
     * App trigger protects the load from cancelLoading(false).
     */
    public enum AdLoadTrigger {
        None(0), Auto(1), App(2);

        public int priority;

        AdLoadTrigger(int priority) {
            this.priority = priority;
        }

        /**
         * Strictly greater, so a request with equal priority never replaces the one already
         * pending.
         */
        public boolean isPriorTo(AdLoadTrigger other) {
            return priority > other.priority;
        }

    }

    /**
     * What to do once an ad is loaded; None means do not switch, and VisibilityChange and
     * InitiativeSwitch outrank AutoSwitch, which shouldSwitch uses to decide whether the minimum
     * show time may be skipped.
     */
    public enum BehaviorAfterAdLoaded {
        None(0), AutoSwitch(1), VisibilityChange(2), InitiativeSwitch(3);

        public int priority;

        BehaviorAfterAdLoaded(int priority) {
            this.priority = priority;
        }

        public boolean isPriorTo(BehaviorAfterAdLoaded other) {
            return priority > other.priority;
        }
    }

    /**
     * Built with this view as its callback; setAutoSwitchAd starts and stops it, and
     * onAttachedToWindow attaches it.
     */
    public AutoSwitchController autoSwitchController;

    /**
     * Timer for the next automatic switchAd; scheduleRefresh cancels it and makes a new one each
     * time.
     */
    public DelayTimer refreshTask;
    /**
     * Non-null exactly while a load started by requestAd is in flight, so preemptShow and
     * requestAd use it as the "loading" flag.
     */
    public AdLoader adLoader;
    public View defaultView;

    public String placementId;

    /**
     * Keyed by lowercased vendor name or "default"; showLoadedAd tries the vendor key first and
     * then "default".
     */
    public Map<String, NativeAdLayout> customLayouts;
    /**
     * One-shot listener, cleared by notifyPreempted after its first callback.
     */
    public PreemptListener preemptListener;

    public ExpressAdViewListener expressAdViewListener;
    /**
     * Highest behavior asked for since the last load finished; reset to None after the loaded ad
     * is handled.
     */
    public BehaviorAfterAdLoaded pendingBehavior;
    public AdLoadTrigger pendingTrigger;
    /**
     * One-shot listener, cleared by notifyDisplayed.
     */
    public AdShowListener showListener;

    /**
     * At most one loaded ad waits here; it moves to showingAd in showLoadedAd, or is released or
     * returned to the pool.
     */
    public ExpressAd pendingAd;
    /**
     * The ad on screen, its wrapper view and its show timer; null until the first switch.
     */
    public AdDisplayHolder showingAd;

    /**
     * Blocks a second showLoadedAd until resetSwitching runs, which covers the whole switch
     * animation.
     */
    public boolean switching;
    /**
     * Becomes true at the first switch; after that setDefaultView only stores the view.
     */
    public boolean switched;
    public int autoSwitchMode;
    /**
     * Result of the last finished load, passed to onPreemptFailed when no ad is pending.
     */
    public AdLoadError lastLoadResult;
    public int gravity;

    /**
     * Non-null while a preemption is waiting, which makes further preemptShow calls return early.
     */
    public DelayTimer delayShowTask;
    public boolean destroyed;
    /**
     * Null when no pool exists for the placement; every user falls back (no compression, no
     * refresh, strict show time, preemption off).
     */
    public AcbAdPlacementConfig placementConfig;
    public String sceneName;
    public float displayedCpmInfo;

    public int priority;
    public AdChanceListener adChanceListener;

    /**
     * Sets no placement, controller or layout map, so those fields stay null.
     */
    protected AcbExpressAdView() {
        super(null);
    }

    /**
     * An express ad view for a placement of the express AdManager; it asks for its first ad once it
     * is attached to a window.
     */
    public AcbExpressAdView(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
        // The scene name starts as the placement id and is passed to createView for each ad.
        this.sceneName = placementId;
        this.customLayouts = new HashMap<>();
        this.pendingBehavior = BehaviorAfterAdLoaded.None;
        this.pendingTrigger = AdLoadTrigger.None;
        this.autoSwitchController = new AutoSwitchController(this);
        // The placement config is read only here, once.
        PlacementController pool = AdLoaderManager.getInstance().getAdPool(context, placementId);
        this.placementConfig = pool == null ? null : pool.getPlacementConfig();
    }

    /** Stops loading and switching, and releases the ads it holds. */
    public void destroy() {
        // Set first so shouldSwitch and preemptShow refuse any timer or callback that fires
        // afterwards.
        destroyed = true;
        // Passing true cancels the load even when the App trigger asked for it.
        cancelLoading(true);
        cancelRefreshTask();
        autoSwitchController.stop();
        if (delayShowTask != null) {
            delayShowTask.cancel();
            delayShowTask = null;
        }
        if (pendingAd != null) {
            pendingAd.release();
            pendingAd = null;
        }
        if (showingAd != null) {
            // The wrapper of the showing ad is then removed along with the other children by
            // removeAllViews.
            showingAd.ad.release();
            showingAd = null;
        }
        removeAllViews();
    }

    /**
     * 广告刷新机会
     */
    public void setAdChanceListener(AdChanceListener listener) {
        // Called from switchAd each time a switch is about to request an ad.
        adChanceListener = listener;
    }


    /**
     * Returns early when the mode is unchanged; otherwise it drops any in-flight load that App did
     * not trigger, and then sets the refresh timer and the controller to match the new bits.
     */
    public void setAutoSwitchAd(int switchMode) {
        if (autoSwitchMode == switchMode) {
            return;
        }

        autoSwitchMode = switchMode;

        cancelLoading(false);

        boolean isAutoRefreshEnabled = (this.autoSwitchMode & AUTO_SWITCH_MODE_REFRESH) != 0;

        if (!isAutoRefreshEnabled) {
            cancelRefreshTask();
        } else {
            scheduleRefresh();
        }

        if (autoSwitchMode == AUTO_SWITCH_MODE_NONE) {
            autoSwitchController.stop();
        } else {
            autoSwitchController.start();
        }
    }

    /**
     * onSwitchStart fires when the new ad reports it was displayed, and onSwitchEnd fires after
     * the switch animation.
     */
    public interface ExpressAdViewListener {
        void onSwitchStart(AcbExpressAdView expressAdView);

        void onSwitchEnd(AcbExpressAdView expressAdView);
    }

    public void setExpressAdViewListener(ExpressAdViewListener expressAdViewListener) {
        this.expressAdViewListener = expressAdViewListener;
    }

    /**
     * Sets the view that is shown until the first ad is switched in.
     */
    public void setDefaultView(View defaultView) {
        // Fills this view until the first switch, and serves as the outgoing view of the first
        // switch animation.
        this.defaultView = defaultView;
        if (!switched) {
            defaultView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(defaultView);
        }
    }

    public void setCustomLayout(@NonNull NativeAdLayout config) {
        // Stored under the "default" key, the fallback for vendors that have no layout of their
        // own.
        this.customLayouts.put("default", config);
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        // Kept so each new wrapper in showLoadedAd gets the same gravity.
        this.gravity = gravity;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.autoSwitchController.attach();
    }


    @Override
    public void preemptShow() {
        if (adLoader != null) {
            AcbLog.debug(TAG, "is loading ad，so not showPreemption");
            return;
        }

        if (destroyed) {
            AcbLog.debug(TAG, "The expressAdView is destroyed, so not showPreemption");
            return;
        }

        if (delayShowTask != null) {
            AcbLog.debug(TAG, "already delay showPreemption");
            return;
        }

        int delayTime = 0;

        // A holder whose timer has not started counts as unsatisfied, and its remaining time is
        // the whole minimum.
        if (showingAd != null && !showingAd.isShowTimeSatisfied()) {
            delayTime = showingAd.getRemainingShowTime();
        }

        AcbLog.debug(TAG, "delay " + delayTime + "ms to preemptShow");

        delayShowTask = new DelayTimer();
        delayShowTask.schedule(new Runnable() {
            @Override
            public void run() {
                AcbLog.debug(TAG, "try showPreemption");
                // Cleared first so a later preemptShow can schedule again even if this attempt
                // does nothing.
                delayShowTask = null;
                // A load that started during the delay wins, and this attempt is dropped.
                if (adLoader == null) {
                    if (showingAd == null) {
                        // With nothing on screen, the controller decides instead of the pool.
                        autoSwitchController.prepare();
                    } else {
                        // Needs preemption enabled in config, shouldSwitch to allow an AutoSwitch,
                        // and a pool max CPM high enough to beat the showing ad.
                        if (isAutoSwitchEnabled()
                                && shouldSwitch(BehaviorAfterAdLoaded.AutoSwitch)
                                && canPreemptShow()) {
                            PlacementController adPool = AdLoaderManager.getInstance().getAdPool(getContext(), placementId);
                            List<LoadedAd> fetched = null;
                            if (adPool != null) {
                                // Takes a single ad out of the pool, so it must be shown or put
                                // back.
                                fetched = adPool.fetchAdsFor(1, null, placementId);
                            }

                            if (fetched != null && !fetched.isEmpty()) {
                                ExpressAd toShowExpressAd = AdLoader.toExpressAd(fetched.get(0), adPool.getAdPlacement());
                                AcbLog.debug(TAG, "Fetch Ad from controller and try showPreemption");
                                AcbLog.debug(TAG, "On New Ads Loaded = " + toShowExpressAd.getCpmInfo());

                                // Checks again with the CPM of the ad actually fetched, not the
                                // pool's max.
                                if (showingAd == null || canPreemptWithCpm(toShowExpressAd.getCpmInfo())) {
                                    AcbLog.debug(TAG, "Do showPreemption");
                                    // The displaced pending ad is released if expired, or else
                                    // returned to the pool so it is not lost.
                                    if (pendingAd != null) {
                                        if (pendingAd.isExpired()) {
                                            pendingAd.release();
                                        } else {
                                            adPool.addLoadedAds(Collections.singletonList(pendingAd));
                                        }
                                    }

                                    pendingAd = toShowExpressAd;
                                    logShowingAd();
                                    // The show listener gets the new ad's CPM before showLoadedAd
                                    // puts it on screen.
                                    notifyDisplayed();
                                    showLoadedAd(BehaviorAfterAdLoaded.AutoSwitch);
                                } else {
                                    AcbLog.debug(TAG, "Put ad back into pool");
                                    // A fetched ad whose CPM is too low goes back to the pool.
                                    adPool.addLoadedAds(fetched);
                                }
                            }
                        }
                    }

                }
            }
        }, delayTime);
    }

    /**
     * Merges priorities with any pending request: pending AutoSwitch(1) plus a new
     * InitiativeSwitch(3) gives 3, while pending VisibilityChange(2) plus a new AutoSwitch(1)
     * keeps 2.
     */
    public final void requestAd(AdLoadTrigger trigger, BehaviorAfterAdLoaded nextBehavior) {
        if (nextBehavior.isPriorTo(pendingBehavior)) {
            pendingBehavior = nextBehavior;
        }

        if (trigger.isPriorTo(pendingTrigger)) {
            pendingTrigger = trigger;
        }

        // Shared by both paths: it notifies the preempt and show listeners, shows with the merged
        // behavior, and then resets both priorities. A non-expired pendingAd is posted to a
        // Handler on the current thread's Looper, so the runnable runs after this call returns.
        final Runnable afterAdLoadFinished = new Runnable() {
            @Override
            public void run() {
                notifyPreempted();
                notifyDisplayed();
                showLoadedAd(pendingBehavior);
                pendingBehavior = BehaviorAfterAdLoaded.None;
                pendingTrigger = AdLoadTrigger.None;
            }
        };

        //load ad
        if (pendingAd != null && !pendingAd.isExpired()) {
            // Show the pending ad on the next message loop pass
            new Handler().post(afterAdLoadFinished);
        } else {
            // An expired pending ad is released, and a new load takes its place.
            if (pendingAd != null && pendingAd.isExpired()) {
                // Clear expired ads
                pendingAd.release();
                pendingAd = null;
            }

            // If a load is already in flight, only the priorities merge; its callback reads the
            // fields when it runs, so it uses the merged values.
            if (adLoader == null) {
                adLoader = AdLoaderManager.getInstance().createLoader(placementId);
                AcbLog.debug(TAG, "start load ad");
                adLoader.loadAds(1, new AdLoader.LoadCallback() {
                    // Gathers ads from every onAdsLoaded callback; only the first becomes
                    // pendingAd.
                    public List<ExpressAd> collected = new ArrayList<>();

                    @Override
                    public void onAdsLoaded(AdLoader loader, List<ExpressAd> ads) {
                        if (ads != null) {
                            collected.addAll(ads);
                        }
                    }

                    @Override
                    public void onLoadFinished(AdLoader loader, AdLoadError error) {
                        AcbLog.debug(TAG, "load ad finished : " + error);

                        lastLoadResult = error;
                        // Cleared before the runnable runs so the view no longer counts as
                        // loading, even when the load failed.
                        adLoader = null;
                        if (!collected.isEmpty()) {
                            // In debug builds, asserts that no ad became pending while loading.
                            if (AcbLog.isEnabled() && pendingAd != null) {
                                throw new AssertionError("toShowExpressAd should be null");
                            }
                            pendingAd = collected.get(0);
                            logShowingAd();
                        }
                        // Runs even on error or an empty result; showLoadedAd then finds no ad,
                        // resets switching and schedules the next refresh.
                        afterAdLoadFinished.run();
                    }
                });
            }
        }
    }

    /**
     * With false, a load whose merged trigger is App survives; with true, any load is cancelled.
     * The pool's preloads are cancelled only when a loader was actually stopped.
     */
    public final void cancelLoading(boolean shouldBeFinished) {
        if (shouldBeFinished || pendingTrigger != AdLoadTrigger.App) {
            if (adLoader != null) {
                adLoader.cancel();
                adLoader = null;
                cancelPreload();
            }
        }
    }

    /**
     * True when nothing is showing, or when the candidate CPM is strictly above the showing one
     * and at least the showing CPM times the vendor's preemption ratio. For example, showing 2.0
     * with ratio 1.2 needs 2.4: 2.3 fails and 2.5 passes. An equal CPM never preempts.
     */
    public final boolean canPreemptWithCpm(float cpmInfo) {
        //第一次
        if (showingAd == null) {
            return true;
        }

        AcbLog.info(TAG, "Can Preempt Show Ad = " + showingAd.ad.getCpmInfo());

        boolean cpmEnough = false;
        // The strict comparison decides on its own when the ratio is 1 or less.
        if (showingAd.ad.getCpmInfo() < cpmInfo) {
            AcbVendorConfig vendorConfig = showingAd.ad.getVendorConfig();

            // CPM 比当前在展示的广告大, 并且不低于其 CPM 乘以抢占系数
            if (showingAd.ad.getCpmInfo() * vendorConfig.getShowPreemptionRatio() <= cpmInfo) {
                cpmEnough = true;
            }
        }

        if (cpmEnough) {
            return true;
        }

        AcbLog.debug(TAG, "Can not preempt show because CPM is not high enough");
        return false;
    }

    /**
     * Decides whether a switch may happen now. As a side effect, it prepares the controller in any
     * auto mode, even when the answer is no.
     */
    public final boolean shouldSwitch(BehaviorAfterAdLoaded next) {
        boolean result;
        String reason;

        // The do/while(false) lets each check break out with a result and a reason, which is
        // logged once.
        do {
            if (destroyed) {
                result = false;
                reason = "Already Destroyed, should NOT.";
                break;
            }

            if (autoSwitchMode != AUTO_SWITCH_MODE_NONE) {
                autoSwitchController.prepare();
            }

            // A load that asked for no switch returns false even when nothing is showing.
            if (next == BehaviorAfterAdLoaded.None) {
                // Checked before showingAd, so None refuses even the first switch.
                result = false;
                reason = "No switch asked, should NOT.";
                break;
            }

            if (showingAd == null) {
                result = true;
                reason = "No Ads showing, should SWITCH.";
                break;
            }

            // 除非 inner placement 允许 不满足切换时间仍然切换 且 当前required behavior是 auto switch 优先级之上
            boolean strictShowTime = placementConfig == null || placementConfig.isStrictMinShowTime() || !next.isPriorTo(BehaviorAfterAdLoaded.AutoSwitch);

            if (strictShowTime && !showingAd.isShowTimeSatisfied()) {
                result = false;
                reason = "Not ShownLongEnough, should NOT.";
            } else {
                result = true;
                reason = "ShownLongEnough, should SWITCH.";
            }
        } while (false);
        AcbLog.debug(TAG, reason);
        return result;
    }

    public final void cancelPreload() {
        if (autoSwitchMode != AUTO_SWITCH_MODE_NONE) {
            // Done only in an auto mode; the count of 1 matches the single ad each load asks for.
            AdLoaderManager.getInstance().cancelLoads(1, placementId);
        }
    }

    /**
     * A refused switch only reschedules the refresh, so the timer keeps retrying. An accepted one
     * logs an event whose info is placementId and the behavior joined by "$&", tells the chance
     * listener, and requests an ad.
     */
    public final void switchAd(AdLoadTrigger trigger, BehaviorAfterAdLoaded behavior) {
        if (!shouldSwitch(behavior)) {
            restartRefresh();
            return;
        }

        String info = placementId + "$&" + behavior.toString();
        Analytics.logEvent("AcbAds_Info_ExpressAdViewRefresh", "refresh", info);
        //回调
        AdChanceListener adChanceListener = this.adChanceListener;
        if (adChanceListener != null) {
            adChanceListener.onAdChance();
        }

        AcbLog.debug(TAG, "start switchAd");

        requestAd(trigger, behavior);
    }

    /**
     * Puts pendingAd on screen. Every early exit calls resetSwitching, so the switching flag
     * clears and the refresh is rescheduled.
     */
    public final void showLoadedAd(BehaviorAfterAdLoaded behavior) {
        if (switching) {
            return;
        }
        switching = true;

        if (pendingAd == null) {
            resetSwitching(); // No expressAd to show
            return;
        }

        // Checked again because state can change while the ad loads, such as destroy or a new ad
        // on screen.
        if (!shouldSwitch(behavior)) {
            resetSwitching(); // Respect possible state change when loading ad
            return;
        }

        //压缩图片，减小内存占用
        if (placementConfig != null && placementConfig.isNeedCompressImage()) {
            // Compression uses RGB_565, an 80dp icon and a cover with the screen width and an
            // aspect of 1.9:1. For example, 1080 px at density 3 gives a 240 px icon and a
            // 1080x568 cover.
            if (pendingAd instanceof CustomExpressAd) {
                CustomExpressAd customExpressAd = (CustomExpressAd) pendingAd;
                customExpressAd.setBitmapConfig(Bitmap.Config.RGB_565);
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int width = displayMetrics.widthPixels;
                //图标的尺寸
                int iconSize = (int) (80 * displayMetrics.density);
                //封面的尺寸
                int cropWidth = width;
                int cropHeight = (int) (width / 1.9);
                customExpressAd.setCropSize(iconSize, iconSize, cropWidth, cropHeight);
            }
        }

        View toShowView;
        if (pendingAd instanceof CustomExpressAd) {
            // The vendor-specific layout wins over the one set by setCustomLayout.
            NativeAdLayout config = customLayouts.get(pendingAd.getVendor().name().toLowerCase(Locale.ENGLISH));
            if (config == null) {
                config = customLayouts.get("default");
            }
            toShowView = ((CustomExpressAd) pendingAd).createView(getContext(), config, sceneName);
        } else {
            toShowView = pendingAd.createView(getContext(), sceneName);
        }

        // An ad that yields no view is dropped, and this switch ends.
        if (toShowView == null) {
            pendingAd.release();
            pendingAd = null;
            resetSwitching();
            return;
        }

        RelativeLayout wrapper;
        // A global setting picks between SingleExpressAdView and a plain RelativeLayout as the
        // wrapper.
        if (AdLoaderManager.getInstance().isSingleViewEnabled()) {
            wrapper = new SingleExpressAdView(getContext(), pendingAd.getVendorConfig());
        } else {
            wrapper = new RelativeLayout(getContext());
        }

        wrapper.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        wrapper.setGravity(gravity);
        wrapper.addView(toShowView);
        // The new wrapper is added on top of the current children before the animation starts.
        addView(wrapper);

        // The previous holder is kept so the animation can use its view and the finish step can
        // release its ad.
        final AdDisplayHolder oldAdHolder = showingAd;
        showingAd = new AdDisplayHolder(pendingAd, wrapper);
        //从给manager进行管理
        List<LoadedAd> loadedAds = new ArrayList<>();
        loadedAds.add(pendingAd);
        // Also stores the ad now shown in AdCache under this placement.
        AdCache.getInstance().store(placementId, loadedAds);
        showingAd.ad.setListener(new ExpressAd.Listener() {
            @Override
            public void onDisplayed(ExpressAd expressLoadedAd) {
                if (expressAdViewListener != null) {
                    expressAdViewListener.onSwitchStart(AcbExpressAdView.this);
                }
                // Once its timer has started, isShowTimeSatisfied returns true for this holder, so
                // the next switch need not wait out the minimum show time.
                showingAd.markForceShown();
                String vendor = showingAd.ad.getVendor().name().toLowerCase(Locale.ENGLISH);
                if (!TextUtils.isEmpty(vendor) && (vendor.endsWith("express")
                        || vendor.endsWith("banner"))) {
                    Map<String, Object> map = new HashMap<>();
                    map.put(showingAd.ad.getVendorConfig().getPlacementName(), "");
                    Analytics.track("lib_3", map, 1);
                    Analytics.track("lib_3", null, 1);
                }
            }
        });
        // The ad is now owned by showingAd, which leaves the pending slot free for requestAd.
        pendingAd = null;

        logShowingAd();

        if (AcbLog.isEnabled()) {
            Toast.makeText(getContext(), "ExpressAd Switching:[" + placementId + "]", Toast.LENGTH_SHORT).show();
        }

        //展示次数
        String vendor = showingAd.ad.getVendor().name().toLowerCase(Locale.ENGLISH);
        if (!TextUtils.isEmpty(vendor) && (vendor.endsWith("express")
                || vendor.endsWith("banner"))) {
            Map<String, Object> map = new HashMap<>();
            map.put(showingAd.ad.getVendorConfig().getPlacementName(), "");
        }

        // The show timer starts when the ad is added to the view, not at onDisplayed.
        showingAd.startShowTimer();

        switched = true;
        // Runs when the switch animation has finished
        final Runnable afterSwitchFinished = new Runnable() {
            @Override
            public void run() {
                // Runs when the switch animation ends: it releases the old ad, records the
                // displayed CPM and Ecpm for the listener, and calls resetSwitching to schedule
                // the next refresh.
                if (oldAdHolder != null && oldAdHolder.ad instanceof CustomExpressAd) {
                    ((CustomExpressAd) oldAdHolder.ad).onSwitchedOut();
                }

                if (oldAdHolder != null) {
                    oldAdHolder.ad.release();
                    oldAdHolder.view.animate().setListener(null);
                }

                if (expressAdViewListener != null) {
                    try {
                        if (showingAd != null && showingAd.ad != null) {
                            displayedEcpm = showingAd.ad.getEcpm();
                            displayedCpmInfo = showingAd.ad.getCpmInfo();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    expressAdViewListener.onSwitchEnd(AcbExpressAdView.this);
                }

                resetSwitching();
            }
        };

        String switchAnimation = placementConfig == null ? null : placementConfig.getSwitchAnimationStyle();
        // A null config passes null to SwitchAnimationStyle.from.
        final SwitchAnimationStyle style = SwitchAnimationStyle.from(switchAnimation);

        // Before the first measure, the animation waits for a global layout pass. The outgoing
        // view is defaultView for the first switch and may be null if none was set.
        if (getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Jelly Bean renamed the removal method, so the API level picks which one to
                    // call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        showingAd.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        showingAd.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    style.startSwitchAdAnimation(AcbExpressAdView.this, oldAdHolder == null ? defaultView : oldAdHolder.view, showingAd.view, afterSwitchFinished);
                }
            });
        } else {
            style.startSwitchAdAnimation(AcbExpressAdView.this, oldAdHolder == null ? defaultView : oldAdHolder.view, showingAd.view, afterSwitchFinished);
        }

    }

    /**
     * Ends a switch, whether it succeeded or not, and restarts the refresh cycle.
     */
    public final void resetSwitching() {
        switching = false;
        restartRefresh();
    }

    /**
     * Only with logging enabled, logs the vendor and CPM of both the showing ad and the pending
     * ad.
     */
    public final void logShowingAd() {
        if (!AcbLog.isEnabled()) {
            return;
        }

        String showingAdInfo = showingAd != null ? String.format(
                "Showing ad : (vendor = %s, CPM = %f)",
                showingAd.ad.getVendor().name(), showingAd.ad.getCpmInfo()
        ) : "Showing ad : ";

        String pendingAdInfo = pendingAd != null ? String.format(
                "toShow ad : (vendor = %s, CPM = %f)",
                pendingAd.getVendor().name(), pendingAd.getCpmInfo()
        ) : "toShow ad : ";

        AcbLog.debug(TAG, showingAdInfo);
        AcbLog.debug(TAG, pendingAdInfo);
    }

    /**
     * Reads the preemption setting, not the auto switch mode.
     */
    public final boolean isAutoSwitchEnabled() {
        return placementConfig != null && placementConfig.getShowPreemptionConfig() != null && placementConfig.getShowPreemptionConfig().isEnabled();
    }

    /**
     * 池中广告的 CPM 足够高时才能抢占显示
     */
    public final boolean canPreemptShow() {
        // With no pool it passes 0, which succeeds only when nothing is showing, unless the
        // showing CPM is negative.
        PlacementController adPool = AdLoaderManager.getInstance().getAdPool(getContext(), placementId);
        return canPreemptWithCpm(adPool == null ? 0.0F : adPool.getMaxCpm());
    }

    /**
     * Reports the pending ad's CPM if one exists, or the last load result otherwise, and then
     * drops the listener so it fires only once.
     */
    public final void notifyPreempted() {
        if (preemptListener != null) {
            if (pendingAd != null) {
                preemptListener.onPreempted(this, pendingAd.getCpmInfo());
            } else {
                preemptListener.onPreemptFailed(this, lastLoadResult);
            }
            preemptListener = null;
        }
    }

    /**
     * Drops the listener even when no ad is pending, so that case is never reported.
     */
    public final void notifyDisplayed() {
        if (showListener != null) {
            if (pendingAd != null) {
                showListener.onShowed(this, pendingAd.getCpmInfo());
            }
            showListener = null;
        }
    }

    /**
     * Callbacks fired by notifyPreempted after a load finishes.
     */
    @SuppressWarnings("unused")
    public interface PreemptListener {
        /**
         * 已经抢占
         *
         * @param view 广告视图
         * @param cpm  待展示广告的 CPM
         */
        void onPreempted(AcbExpressAdView view, float cpm);

        /**
         * 没有待展示的广告时，回调加载结果
         *
         * @param view  广告视图
         * @param error 加载结果
         */
        void onPreemptFailed(AcbExpressAdView view, AdLoadError error);
    }

    /**
     * 抢占显示
     */
    public interface AdShowListener {
        /**
         * 已经抢占显示
         *
         * @param view 广告视图
         * @param cpm  待展示广告的 CPM
         */
        void onShowed(AcbExpressAdView view, float cpm);
    }

    /**
     * 可以刷新机会的广告
     */
    public interface AdChanceListener {
        /**
         * Ad Chance
         */
        void onAdChance();
    }

    /**
     * Drops the pool's preloads in auto modes and then restarts the refresh timer.
     */
    public final void restartRefresh() {
        cancelPreload();
        scheduleRefresh();
    }

    private int getRefreshIntervalInMs() {
        // Converts the interval from seconds to milliseconds, so 30 becomes 30000.
        return placementConfig == null ? 0 : placementConfig.getAutoRefreshConfig().getInterval() * 1000;
    }

    public float getAdDisplayedCpmInfo() {
        return displayedCpmInfo;
    }

    public float getAdDisplayedEcpm() {
        return displayedEcpm;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Schedules only when the config enables refresh and the refresh bit is set, replacing any
     * earlier timer. The timer checks the bit again because the mode may change before it fires.
     */
    public final void scheduleRefresh() {
        if (placementConfig != null && placementConfig.getAutoRefreshConfig().isEnabled()) {
            // Not Allowed
            if ((autoSwitchMode & AUTO_SWITCH_MODE_REFRESH) == 0) {
                return;
            }

            cancelRefreshTask();
            refreshTask = new DelayTimer();
            refreshTask.schedule(new Runnable() {
                @Override
                public void run() {
                    // Not Allowed
                    if ((autoSwitchMode & AUTO_SWITCH_MODE_REFRESH) == 0) {
                        return;
                    }

                    switchAd(AdLoadTrigger.Auto, BehaviorAfterAdLoaded.AutoSwitch);
                }
            }, getRefreshIntervalInMs());
        }
    }

    /**
     * Cancels the timer only; the field keeps the old task until scheduleRefresh replaces it.
     */
    public final void cancelRefreshTask() {
        if (refreshTask != null) {
            refreshTask.cancel();
        }
    }

    /**
     * Tracks how long one ad has been on screen; showStartTime is -1 until startShowTimer runs.
     */
    public class AdDisplayHolder {
        public ExpressAd ad;
        public View view;
        public long showStartTime;
        public boolean forceShown = false;

        public AdDisplayHolder(ExpressAd ad, View view) {
            super();
            this.ad = ad;
            this.view = view;
            this.showStartTime = -1;
        }

        /**
         * Returns the vendor minimum in ms, less the time elapsed. For example, a 30 s minimum
         * started 12000 ms ago gives 18000; a timer not yet started gives 30000; once past the
         * minimum, the result is negative.
         */
        public final int getRemainingShowTime() {
            long startTime = showStartTime;
            int endTime = ad.getVendor().getMinShowTime() * 1000; // MS

            return startTime == -1 ? endTime : (int) (endTime - (System.currentTimeMillis() - showStartTime));
        }

        /**
         * False before the timer starts; after that, true once forced by onDisplayed or once the
         * elapsed time reaches the minimum.
         */
        public final boolean isShowTimeSatisfied() {
            if (showStartTime == -1) {
                return false;
            }

            return forceShown || System.currentTimeMillis() - showStartTime >= ad.getVendor().getMinShowTime() * 1000;
        }

        public final void markForceShown() {
            forceShown = true;
        }

        /**
         * Only the first call sets the start time, so a later call does not restart the count.
         */
        public final void startShowTimer() {
            if (showStartTime == -1) {
                showStartTime = System.currentTimeMillis();
            }
        }
    }
}
