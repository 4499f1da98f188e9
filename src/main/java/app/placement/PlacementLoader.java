/*
 * Ties an AbstractAdController to an AdManager. The controller is looked up from the manager by
 * context and placement name each time it is asked for, and the fallback ad is made by the manager
 * for the same placement name.
 */
package app.placement;

import app.ads.core.ad.LoadedAd;

/**
 * A load request of an AdManager's placement: its ads come from the manager's controller for the
 * placement, and its stand-in ads from the manager.
 */
public class PlacementLoader extends AbstractAdController {

    public final AdManager manager;

    public PlacementLoader(AdManager manager, String placementName) {
        super(placementName);
        this.manager = manager;
    }

    @Override
    public PlacementController getAdController() {
        return manager.getController(context, placementName);
    }

    @Override
    public LoadedAd createFallbackAd() {
        return manager.createAd(placementName);
    }
}
