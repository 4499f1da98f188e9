/*
 * Writes one warning-level line, "name key=value", under the tag DiagnosticLogger; nothing else is
 * recorded.
 */
package app.analytics;

import android.util.Log;

/**
 * Records a diagnostic event: a name with one parameter and its value.
 */
public class DiagnosticLogger {

    public static void logEvent(String eventName, String key, String value) {
        Log.w("DiagnosticLogger", eventName + " " + key + "=" + value);
    }
}
