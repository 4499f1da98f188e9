/*
 * Logs under the tag "AutopilotDebug" only while the volatile flag is on. The flag starts off
 * until setEnabled(true) is called.
 */
package autopilot.core.util;

import android.util.Log;

/**
 * Debug logging of the autopilot SDK; on in debuggable builds.
 */
public class DebugConfig {

    private static volatile boolean enabled;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void log(String message) {
        if (enabled) {
            Log.d("AutopilotDebug", message);
        }
    }
}
