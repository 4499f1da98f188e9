/*
 * Each method writes one info-level line to the platform log under TAG. Nothing is sent elsewhere.
 * formatElapsed and getVendorParams only build values that callers put into these events.
 */
package app.ads.core.ad.monitor;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.vallara.ads.base.AcbVendorConfig;

/**
 * The ads library's events (ad_load, strategy_..., ...), written to the log under the tag
 * "AcbAdsAnalytics".
 */
public class Analytics {

    public static final String TAG = "AcbAdsAnalytics";

    public static void track(String eventName, Map<String, ?> params, int count) {
        // For example, "vendor_request {…} x1"; the order of the map's entries depends on the map
        // and is not fixed for a HashMap.
        Log.i(TAG, eventName + " " + params + " x" + count);
    }

    /** An event with one parameter. */
    public static void logEvent(String eventName, String key, String value) {
        Log.i(TAG, eventName + " {" + key + "=" + value + "}");
    }

    /** Elapsed milliseconds as a coarse range for reports, e.g. "1-2s". */
    public static String formatElapsed(long millis) {
        // Integer division truncates, so 1999 ms becomes 1 s and gives "1-2s", 999 ms gives
        // "0-1s", and negative values also give "0-1s".
        long seconds = millis / 1000;
        if (seconds < 1) {
            return "0-1s";
        } else if (seconds < 2) {
            return "1-2s";
        } else if (seconds < 5) {
            return "2-5s";
        } else if (seconds < 10) {
            return "5-10s";
        } else if (seconds < 30) {
            return "10-30s";
        }
        return "30s+";
    }

    public static Map<String, String> getVendorParams(AcbVendorConfig config) {
        Map<String, String> params = new HashMap<>();
        params.put("placement_name", config.getPlacementName());
        params.put("vendor_name", config.getAdapterName());
        params.put("vendor_id", config.getIdsKey());
        // The cpm is written as a float string, for example "2.5".
        params.put("cpm", String.valueOf(config.getCpm()));
        return params;
    }
}
