/*
 * Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which can't be had here: the members the
 * program calls. Loads answer on the main thread through the listener given, with a placeholder
 * ad, or with an error for a scene whose placement id is not positive.
 */
package com.kwad.sdk.api;

public class KsAdSDK {

    private static final KsLoadManager loadManager = new KsLoadManager();

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
