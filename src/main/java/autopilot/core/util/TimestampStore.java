/*
 * Writes one long under server_timestamp, each call replacing the last. apply writes to disk
 * asynchronously, while the new value is visible in memory at once.
 */
package autopilot.core.util;

import android.content.Context;

/**
 * Keeps the latest timestamp the autopilot server reported, in SharedPreferences.
 */
public class TimestampStore {

    public static final String PREFS = "autopilot_timestamp";
    public static final String KEY = "server_timestamp";

    public static void setServerTimestamp(Context context, long timestamp) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY, timestamp).apply();
    }
}
