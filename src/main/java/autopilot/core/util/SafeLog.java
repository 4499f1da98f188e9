/*
 * Always writes to the debug log under the tag "Autopilot", with no switch to turn it off.
 */
package autopilot.core.util;

import android.util.Log;

public class SafeLog {

    public static void log(String message) {
        Log.d("Autopilot", message);
    }
}
