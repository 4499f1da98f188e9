/*
 * Turns each event's parameters into a map of strings and hands it to the application's
 * FlurryTracker. Every overload ends in send.
 */
package base.game.app.common.analytics;

import com.cyvovia.pigfarm.PigFarmApplication;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The game's analytics events, handed to the program's FlurryTracker.
 */
public class AnalyticsLogger {

    public static void logEvent(String eventName) {
        logEvent(eventName, (JSONObject) null);
    }

    public static void logEvent(String eventName, String key, int value) {
        Map<String, String> params = new HashMap<>();
        // The value goes as text, so logEvent("interstitial_show", "spot_3", 1) sends {"spot_3":
        // "1"}.
        params.put(key, String.valueOf(value));
        send(eventName, params);
    }

    public static void logEvent(String eventName, JSONObject attributes) {
        Map<String, String> params = new HashMap<>();
        if (attributes != null) {
            for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // opt gives JSONObject.NULL for a JSON null, and that goes as the text "null". A
                // null attributes object sends the event with no parameters.
                params.put(key, String.valueOf(attributes.opt(key)));
            }
        }
        send(eventName, params);
    }

    public static void logError(int type, String error) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("error", error);
        send("error_info", params);
    }

    private static void send(String eventName, Map<String, String> params) {
        // Events logged before PigFarmApplication.onCreate sets flurryTracker are dropped, not
        // queued.
        if (PigFarmApplication.flurryTracker != null) {
            PigFarmApplication.flurryTracker.logEvent(eventName, params);
        }
    }
}
