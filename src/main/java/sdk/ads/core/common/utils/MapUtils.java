/*
 * Reads typed values out of nested config maps by following a path of keys. Each step must land on
 * a Map, and the final value is returned only if it has the wanted type. Missing or mistyped data
 * never throws: the number, boolean and string readers return the caller's default, and the list
 * and map readers return null.
 */
package sdk.ads.core.common.utils;

import java.util.List;
import java.util.Map;

/**
 * Typed reads from config maps by key path; a null map, a missing key or a value of another type
 * gives the default.
 */
public class MapUtils {

    /**
     * Starts from the map itself and descends one key per step; a null map, or a non-Map partway
     * down the path, ends the walk with null. For {"a": {"b": 3}}, the path a, b gives 3, while a,
     * b, c gives null because 3 is not a Map. An empty path returns the map itself.
     */
    private static Object get(Map<String, ?> map, String... path) {
        Object value = map;
        for (String key : path) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    /**
     * getList and getMap take a single key, not a path.
     */
    public static List getList(Map<String, ?> map, String key) {
        Object value = get(map, key);
        return value instanceof List ? (List) value : null;
    }

    public static Map<String, ?> getMap(Map<String, ?> map, String key) {
        Object value = get(map, key);
        return value instanceof Map ? (Map<String, ?>) value : null;
    }

    public static float getFloat(Map<String, ?> map, float defaultValue, String... path) {
        Object value = get(map, path);
        // Any Number is accepted and converted, so an Integer 3 reads here as 3.0f, and a Double
        // 2.9 read through getInt gives 2, because intValue truncates.
        return value instanceof Number ? ((Number) value).floatValue() : defaultValue;
    }

    public static int getInt(Map<String, ?> map, int defaultValue, String... path) {
        Object value = get(map, path);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public static boolean getBoolean(Map<String, ?> map, boolean defaultValue, String... path) {
        Object value = get(map, path);
        // Only a real Boolean counts; the string "true" gives the default.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static String getString(Map<String, ?> map, String defaultValue, String... path) {
        Object value = get(map, path);
        return value instanceof String ? (String) value : defaultValue;
    }
}
