/*
 * Asks the system for runtime permissions on behalf of an activity.
 */
package base.ui.util;

import android.app.Activity;

public class PermissionRequester {

    /** Asks the player for the permissions; the answer comes to the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // A null activity makes the call do nothing, so no result callback follows.
        if (activity != null) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
