/*
 * Keeps one lazily loaded tree of HashMaps, ArrayLists and plain JSON values, shared by every call
 * under the provider's lock. call reads an optional key path from the extras, walks the tree with
 * lookup, and puts the value, or the caller's default, into a fresh Bundle. METHOD_FETCH_REMOTE
 * starts a background download instead, and its result is merged into the same tree. The row-based
 * ContentProvider methods do nothing.
 */
package net.vallara.common.config;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.github.kevinsawicki.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves the app's config (the JSON asset config.json, merged with what fetchRemote brings from
 * the URL at libCommons/RemoteConfig/Url) to app.remoteconfig.RemoteConfig through call().
 * Values are looked up by key path; lists and maps go out as ArrayList and HashMap.
 */
public class RemoteConfigProvider extends ContentProvider {

    public static final String CONFIG_ASSET = "config.json";

    /**
     * Null until the first read; after that it is never null and changes only through merge, in
     * place.
     */
    private Map<String, Object> config;
    /**
     * Set when a fetch starts and cleared only when the fetch fails, so non-forced requests start
     * at most one download at a time.
     */
    private boolean fetched;

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".remoteconfig");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized Map<String, Object> config() {
        if (config == null) {
            try (InputStream in = getContext().getAssets().open(CONFIG_ASSET)) {
                config = toMap(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                config = new HashMap<>();
            }
        }
        return config;
    }

    private synchronized Object lookup(String... path) {
        Object value = config();
        for (String key : path) {
            // Returns null once a step lands on a non-map. With {"a": 5}, the path a, b stops at 5
            // and returns null; an empty path returns the whole root map.
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Missing extras become an empty Bundle, so the defaults then read as 0, false or null.
        Bundle in = extras == null ? new Bundle() : extras;
        String[] path = in.getStringArray("EXTRA_KEY_PATH");
        Object value = path == null ? null : lookup(path);
        Bundle out = new Bundle();
        switch (method) {
            case "METHOD_OPT_INTEGER":
                // Any JSON number is accepted and truncated, so 3.9 gives 3; the string "3" is not
                // a Number and gives the default.
                out.putInt("EXTRA_VALUE_RESULT", value instanceof Number ? ((Number) value).intValue() : in.getInt("EXTRA_DEFAULT_VALUE"));
                break;
            case "METHOD_OPT_FLOAT":
                out.putFloat("EXTRA_VALUE_RESULT", value instanceof Number ? ((Number) value).floatValue() : in.getFloat("EXTRA_DEFAULT_VALUE"));
                break;
            case "METHOD_OPT_BOOLEAN":
            case "METHOD_GET_BOOLEAN":
                // Only a real JSON boolean counts here; the string "true" gives the default.
                out.putBoolean("EXTRA_VALUE_RESULT", value instanceof Boolean ? (Boolean) value : in.getBoolean("EXTRA_DEFAULT_VALUE"));
                break;
            case "METHOD_OPT_STRING":
            case "METHOD_GET_STRING":
                // Numbers and booleans are turned into text, so 5 becomes "5"; containers and
                // missing keys give the default.
                out.putString("EXTRA_VALUE_RESULT", value == null || value instanceof Map || value instanceof List
                        ? in.getString("EXTRA_DEFAULT_VALUE") : String.valueOf(value));
                break;
            case "METHOD_GET_LIST":
                // The casts hold because toMap builds only ArrayList and HashMap. A non-list gives
                // null, with no default.
                out.putSerializable("EXTRA_VALUE_RESULT", value instanceof List ? (Serializable) value : null);
                break;
            case "METHOD_GET_MAP":
                out.putSerializable("EXTRA_VALUE_RESULT", value instanceof Map ? (Serializable) value : null);
                break;
            case "METHOD_EXISTS":
                // toJava turns a JSON null into Java null, so a key whose value is null counts as
                // absent.
                out.putBoolean("EXTRA_EXIST", value != null);
                break;
            case "METHOD_FETCH_REMOTE":
                // Returns an empty Bundle at once; any download finishes later.
                fetchRemote(in.getBoolean("EXTRA_FETCH_REMOTE_FORCE"));
                break;
            case "METHOD_GET_TEST_USER_TOKEN":
                Object token = lookup("libCommons", "RemoteConfig", "TestUserToken");
                // Reads a fixed path and ignores EXTRA_KEY_PATH; a missing or non-numeric token
                // gives 0.
                out.putInt("EXTRA_USER_TOKEN", token instanceof Number ? ((Number) token).intValue() : 0);
                break;
            case "METHOD_IS_RESTRICT_USER":
                out.putBoolean("EXTRA_IS_RESTRICT_USER", Boolean.TRUE.equals(lookup("libCommons", "RemoteConfig", "RestrictUser")));
                break;
            case "METHOD_GET_RESTRICT_USER_DESCRIPTION":
                Object description = lookup("libCommons", "RemoteConfig", "RestrictUserDescription");
                // There is no default here: a missing description gives null.
                out.putString("EXTRA_RESTRICT_USER_DESCRIPTION", description == null ? null : String.valueOf(description));
                break;
            default:
                // Unknown method names get null rather than an empty Bundle.
                return null;
        }
        return out;
    }

    /**
     * Fetches the remote part of the config on a background thread and merges it over what is
     * held; without force, only the first request fetches.
     */
    private synchronized void fetchRemote(boolean force) {
        // The URL is read from the config itself, so it comes from the asset or from an earlier
        // remote merge.
        final Object url = lookup("libCommons", "RemoteConfig", "Url");
        // After a first fetch, a non-forced call returns here, while force=true starts another
        // download whenever a URL is set.
        if (url == null || (fetched && !force)) {
            return;
        }
        fetched = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The download and parsing run on the new thread outside the lock, so lookups
                    // are not held up meanwhile.
                    String body = HttpRequest.get(String.valueOf(url)).body();
                    Map<String, Object> remote = toMap(new JSONObject(body));
                    // The merge takes the lock, so it never interleaves with a lookup or with
                    // another merge.
                    synchronized (RemoteConfigProvider.this) {
                        merge(config(), remote);
                    }
                } catch (Exception e) {
                    synchronized (RemoteConfigProvider.this) {
                        // Clearing the flag on failure lets the next non-forced request try again.
                        fetched = false;
                    }
                }
            }
        }, "RemoteConfigFetch").start();
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> target, Map<String, Object> source) {
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            Object old = target.get(entry.getKey());
            if (old instanceof Map && entry.getValue() instanceof Map) {
                merge((Map<String, Object>) old, (Map<String, Object>) entry.getValue());
            } else {
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Converts recursively, so the tree holds only HashMap, ArrayList and JSON scalars.
     */
    private static HashMap<String, Object> toMap(JSONObject json) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toJava(json.get(key)));
        }
        return map;
    }

    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
