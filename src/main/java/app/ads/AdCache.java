/*
 * A process-wide map from placement name to the list last stored for it, where each store replaces
 * the earlier list. Both store and get copy under the lock, so callers cannot change a cached
 * list. An unknown placement gives a new empty list, never null. The list passed to store must not
 * be null, because the ArrayList copy constructor throws on null.
 */
package app.ads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ads.core.ad.LoadedAd;

/**
 * The ads last handed out for each placement.
 */
public class AdCache {

    private static final AdCache instance = new AdCache();

    private final Map<String, List<LoadedAd>> ads = new HashMap<>();

    public static AdCache getInstance() {
        return instance;
    }

    public synchronized void store(String placementName, List<LoadedAd> loadedAds) {
        ads.put(placementName, new ArrayList<>(loadedAds));
    }

    public synchronized List<LoadedAd> get(String placementName) {
        List<LoadedAd> stored = ads.get(placementName);
        return stored == null ? new ArrayList<LoadedAd>() : new ArrayList<>(stored);
    }
}
