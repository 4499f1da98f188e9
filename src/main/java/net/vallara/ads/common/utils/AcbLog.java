/*
 * Wraps android.util.Log under the tag AcbAds. log, debug and info write only while isEnabled
 * returns true, and they ask the common AcbLog again on every call, so switching logging at run
 * time takes effect at once. warn and error always write, whatever that switch says.
 */
package net.vallara.ads.common.utils;

import android.util.Log;

/**
 * The ads library's log; on when net.vallara.common.utils.AcbLog says logging is enabled.
 */
public class AcbLog {

    private static final String TAG = "AcbAds";

    public static boolean isEnabled() {
        return net.vallara.common.utils.AcbLog.isLogEnabled();
    }

    public static void log(String message) {
        logWithTag(TAG, message);
    }

    public static void logWithTag(String tag, String message) {
        if (isEnabled()) {
            Log.d(tag, message);
        }
    }

    public static void debug(String message) {
        debug(TAG, message);
    }

    public static void debug(String tag, String message) {
        if (isEnabled()) {
            // debug writes at verbose level, one step below the debug level that log uses.
            Log.v(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (isEnabled()) {
            Log.i(tag, message);
        }
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
