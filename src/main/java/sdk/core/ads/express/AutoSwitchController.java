/*
 * Keeps two flags for one express ad view. attached makes sure the first ad is asked for only
 * once, and started gates preloading. start and stop add and remove the view as a preempt listener
 * on its placement's pool. prepare tops that pool up while started.
 */
package sdk.core.ads.express;

import app.placement.PlacementController;
import net.vallara.ads.expressad.AcbExpressAdView;

/**
 * When an express ad view switches ads by itself: it asks for its first ad once it is on screen,
 * and while auto switch is on it hears of new ads in the pool (preemption) and keeps one ready.
 */
public class AutoSwitchController {

    public interface Callback {
        void switchAd(AcbExpressAdView.AdLoadTrigger trigger, AcbExpressAdView.BehaviorAfterAdLoaded behavior);
    }

    private final AcbExpressAdView view;
    private boolean attached;
    private boolean started;

    public AutoSwitchController(AcbExpressAdView view) {
        this.view = view;
    }

    private PlacementController pool() {
        // The pool is looked up through the manager singleton on every call, so the pool of a
        // rebuilt manager is used.
        return AdLoaderManager.getInstance().getAdPool(view.getContext(), view.placementId);
    }

    public void start() {
        started = true;
        PlacementController pool = pool();
        if (pool != null) {
            pool.addPreemptListener(view);
        }
    }

    public void stop() {
        started = false;
        PlacementController pool = pool();
        if (pool != null) {
            pool.removePreemptListener(view);
        }
    }

    /** The view is on screen: the first time, it asks for an ad. */
    public void attach() {
        if (!attached) {
            attached = true;
            // Only the first attach switches, because attached is never reset.
            view.switchAd(AcbExpressAdView.AdLoadTrigger.App, AcbExpressAdView.BehaviorAfterAdLoaded.InitiativeSwitch);
        }
    }

    /** Keeps an ad ready in the pool for the next switch. */
    public void prepare() {
        PlacementController pool = pool();
        if (started && pool != null) {
            // Asks the pool to preload a target of 1. It does nothing after stop or when the
            // placement has no pool.
            pool.preload(view.getContext(), 1);
        }
    }
}
