/*
 * Reads the bundled asset into a static JSONObject when init is called. Before init, or when the
 * asset is missing or malformed, callers see an empty object, so every lookup falls back to its
 * default. Access is synchronized so readers on other threads see the object init assigned.
 */
package autopilot.core.data;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import autopilot.core.util.SafeLog;

/**
 * Loads the autopilot configuration bundled in the asset autopilot_config.json: the topics'
 * values and the server URLs.
 */
public class ConfigLoader {

    public static final String CONFIG_ASSET = "autopilot_config.json";

    private static JSONObject config = new JSONObject();

    public static synchronized void init(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            // The config is replaced only after the whole file parses, so a failed init keeps the
            // previous config.
            config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            SafeLog.log("autopilot config not loaded: " + e);
        }
    }

    public static synchronized JSONObject getConfig() {
        return config;
    }

    /** A server URL of the config's "server" block, "" when it has none. */
    public static String getServerUrl(String name) {
        JSONObject server = getConfig().optJSONObject("server");
        // optString also gives "" for a name missing from the block.
        return server == null ? "" : server.optString(name);
    }
}
