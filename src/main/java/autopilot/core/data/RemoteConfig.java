/*
 * Reads the topic from the shared LocalStore on every call, so a remove made through any
 * RemoteConfig of the same topic shows at once. Each typed getter accepts only a value of the
 * matching JSON type and returns the caller's default otherwise. getResource wraps an object's
 * "url" field. getStatus reports whether the topic exists at all.
 */
package autopilot.core.data;

import android.content.Context;

import org.json.JSONObject;

import autopilot.core.AutopilotConfig;
import autopilot.core.ConfigStatus;
import net.vallara.autopilot.AutopilotResource;

/**
 * One topic's config, read from the shared LocalStore; a missing key gives the default.
 */
public class RemoteConfig implements AutopilotConfig {

    private final String configName;
    private final LocalStore store;

    public RemoteConfig(Context context, String configName, LocalStore store) {
        this.configName = configName;
        this.store = store;
    }

    private Object value(String key) {
        // A null store or an unknown topic makes every getter fall back to its default.
        JSONObject topic = store == null ? null : store.getTopic(configName);
        // isNull is true both for a missing key and for JSON null, so both give the default.
        return topic == null || topic.isNull(key) ? null : topic.opt(key);
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        Object value = value(key);
        // Any numeric type is accepted, e.g. 3 gives 3.0, but a numeric string such as "3" gives
        // the default.
        return value instanceof Number ? ((Number) value).doubleValue() : defaultValue;
    }

    @Override
    public void remove(String key) {
        store.remove(configName, key);
    }

    @Override
    public AutopilotResource getResource(String key) {
        Object value = value(key);
        // An object without a "url" key, or a value that is not an object, gives null.
        return value instanceof JSONObject && ((JSONObject) value).has("url")
                ? new AutopilotResource(((JSONObject) value).optString("url")) : null;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = value(key);
        // Only a JSON boolean counts, so the string "true" gives the default.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    @Override
    public ConfigStatus getStatus() {
        // Evaluated once per getStatus call, so the returned status does not follow later changes
        // to the store.
        final boolean known = store != null && store.getTopic(configName) != null;
        return new ConfigStatus() {
            @Override
            public boolean isRemoteConfig() {
                // Topics come from the bundled config.
                return false;
            }

            @Override
            public boolean hasGotVariation() {
                return known;
            }
        };
    }

    @Override
    public String getString(String key, String defaultValue) {
        Object value = value(key);
        return value instanceof String ? (String) value : defaultValue;
    }
}
