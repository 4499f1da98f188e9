/*
 * Null-tolerant reader of one string field from a Gson JsonObject.
 */
package autopilot.core.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JsonUtils {

    /** The string at key, or null when it is missing or not a plain value. */
    public static String getString(JsonObject json, String key) {
        JsonElement element = json == null ? null : json.get(key);
        // Numbers and booleans come back in string form, e.g. 5 as "5", while objects, arrays and
        // JSON null give null.
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }
}
