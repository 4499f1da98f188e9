/*
 * Holds one process-wide PlacementController as the standby source. The field is volatile, so a
 * value set on one thread is seen by getSource on another. It is null until setSource is called
 * and can be set back to null.
 */
package app.ads.core.fallback;

import app.placement.PlacementController;

/**
 * The standby source: a placement whose ads stand in when a placement with standby enabled has
 * none; none until one is set.
 */
public class FallbackHub {

    private static final FallbackHub instance = new FallbackHub();

    private volatile PlacementController source;

    public static FallbackHub getInstance() {
        return instance;
    }

    public PlacementController getSource() {
        return source;
    }

    public void setSource(PlacementController source) {
        this.source = source;
    }
}
