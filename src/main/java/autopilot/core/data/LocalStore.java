/*
 * Takes a private deep copy of the "topics" block when built, by serializing and parsing it again.
 * Removals here therefore do not touch ConfigLoader's object, and a later ConfigLoader.init does
 * not reach this store. Reads and removals are synchronized on the instance.
 */
package autopilot.core.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the topics' configs, copied from what ConfigLoader loaded; shared by every RemoteConfig.
 */
public class LocalStore {

    private final JSONObject topics;

    public LocalStore(Context context) {
        JSONObject loaded = ConfigLoader.getConfig().optJSONObject("topics");
        JSONObject copy;
        try {
            // A missing block and a failed parse both leave an empty topics object.
            copy = loaded == null ? new JSONObject() : new JSONObject(loaded.toString());
        } catch (JSONException e) {
            copy = new JSONObject();
        }
        topics = copy;
    }

    /** The topic's values, or null for a topic the config does not have. */
    public synchronized JSONObject getTopic(String name) {
        return topics.optJSONObject(name);
    }

    public synchronized void remove(String topic, String key) {
        JSONObject values = topics.optJSONObject(topic);
        if (values != null) {
            values.remove(key);
        }
    }
}
