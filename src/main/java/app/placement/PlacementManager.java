/*
 * Caches placement configs read from remote config, and one PlacementController per activated
 * placement, for a single ad type. createController returns null for placements that have not been
 * activated. activatePlacements and refreshActivePlacements create controllers up front when the
 * preload strategy is session or app; other controllers are created on the first getController.
 * reloadConfigs re-reads every cached config, drops the ones that no longer parse, and then
 * refreshes active placements. Every method that touches the maps directly is synchronized on the
 * instance.
 */
package app.placement;

import android.app.Activity;
import android.content.Context;
import android.support.v4.os.TraceCompat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.remoteconfig.RemoteConfig;
import app.ads.core.ad.monitor.TraceHelper;
import app.ads.core.common.util.AppContextProvider;

import net.vallara.ads.loadcontroller.AcbAdPlacementConfig;
import net.vallara.ads.loadcontroller.AcbAdType;

public class PlacementManager {
    public String configPath;
    public String plcType;

    /**
     * Controllers are keyed by config.getPlacementId() and configs by placement name.
     */
    public HashMap<String, PlacementController> controllers = new HashMap<>();
    public HashMap<String, AcbAdPlacementConfig> configs = new HashMap<>();

    /**
     * Names are only added, never removed, in this class; createController consults this list
     * before building a controller.
     */
    public CopyOnWriteArrayList<String> activePlacements = new CopyOnWriteArrayList<>();

    public PlacementManager(AcbAdType adType) {
        this.configPath = adType.getConfigPath();
        this.plcType = adType.getPlcType();
    }

    /**
     * Uses the cached config, or reads it, then builds the controller or returns the cached one.
     */
    public PlacementController getController(Context context, String placementName) {
        AcbAdPlacementConfig config = loadConfig(placementName);
        return createController(context, config);
    }

    /**
     * Returns null when the config is null or its placement is not active. Otherwise it keeps one
     * controller per config.getPlacementId() key and returns the same instance on later calls.
     */
    public final synchronized PlacementController createController(Context context, AcbAdPlacementConfig config) {
        if (config == null) {
            return null;
        }

        if (!activePlacements.contains(config.getPlacementId())) {
            return null;
        }

        PlacementController controller = controllers.get(config.getPlacementId());
        if (controller != null) {
            return controller;
        }

        controller = new PlacementController(context, config, this);
        controllers.put(config.getPlacementId(), controller);
        return controller;
    }

    /**
     * Only non-null configs are cached, so a placement without config is read from RemoteConfig
     * again on every call.
     */
    public final synchronized AcbAdPlacementConfig loadConfig(String placementName) {
        if (placementName == null) {
            return null;
        }

        AcbAdPlacementConfig config = configs.get(placementName);
        if (config != null) {
            return configs.get(placementName);
        }

        Map data = RemoteConfig.getMap(configPath, placementName);
        config = AcbAdPlacementConfig.create(plcType, placementName, data);
        if (config != null) {
            configs.put(placementName, config);
        }
        return config;
    }

    /**
     * Placements that already have a controller get the config reloadConfigs has just refreshed.
     * Placements without one get a controller only if their preload strategy allows it.
     */
    public final synchronized void refreshActivePlacements() {
        for (String placementName : activePlacements) {
            if (controllers.containsKey(placementName)) {
                AcbAdPlacementConfig config = loadConfig(placementName);
                PlacementController controller = controllers.get(placementName);
                if (controller != null) {
                    controller.updateConfig(config);
                }
            } else if (shouldPreload(placementName)) {
                AcbAdPlacementConfig config = loadConfig(placementName);
                createController(AppContextProvider.getContext(), config);
            }
        }
    }

    public synchronized void onActivityResume(Activity activity) {
        for (PlacementController controller : controllers.values()) {
            controller.onActivityResume(activity);
        }
    }

    /**
     * Names already active are skipped, so a name repeated in the arguments is added once. The
     * trace section is closed in the inner finally, and exceptions are swallowed.
     */
    public synchronized void activatePlacements(final String... placements) {
        String traceName = TraceHelper.namePlacement("activePlacement");
        try {
            TraceCompat.beginSection("Trace#3" + getClass().getSimpleName());
            try {
                if (placements == null || placements.length <= 0) {
                    return;
                }

                for (String placementName : placements) {
                    if (!activePlacements.contains(placementName)) {
                        activePlacements.add(placementName);
                        if (!controllers.containsKey(placementName) && shouldPreload(placementName)) {
                            AcbAdPlacementConfig config = loadConfig(placementName);
                            createController(AppContextProvider.getContext(), config);
                        }
                    }
                }
            } finally {
                TraceCompat.endSection();
            }
        } catch (Exception ignore) {
            // Failures while activating placements are swallowed
        } finally {
            TraceHelper.endDebug(traceName);
        }
    }

    /**
     * Replacing the value of a key that already exists is not a structural change to a HashMap, so
     * put inside the loop keeps the iterator valid; removing an entry has to go through
     * iterator.remove().
     */
    public synchronized void reloadConfigs() {
        for (Iterator<Map.Entry<String, AcbAdPlacementConfig>> iterator = configs.entrySet().iterator();
             iterator.hasNext();) {
            Map.Entry<String, AcbAdPlacementConfig> entry = iterator.next();
            String placementId = entry.getKey();

            Map data = RemoteConfig.getMap(configPath, placementId);
            AcbAdPlacementConfig config = AcbAdPlacementConfig.create(plcType, placementId, data);
            if (config != null) {
                configs.put(placementId, config);
            } else {
                iterator.remove();
            }
        }

        refreshActivePlacements();
    }

    /**
     * Reads preload.strategy with an empty default and compares it without regard to case; only
     * session and app trigger early controller creation.
     */
    public final boolean shouldPreload(String placementName) {
        String strategy = RemoteConfig.getStringOrDefault("", configPath, placementName, "preload", "strategy");
        return "session".equalsIgnoreCase(strategy) ||
            "app".equalsIgnoreCase(strategy);
    }
}
