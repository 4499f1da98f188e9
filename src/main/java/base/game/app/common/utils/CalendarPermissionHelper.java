/*
 * Reports whether the app holds both calendar permissions.
 */
package base.game.app.common.utils;

import android.Manifest;
import android.content.pm.PackageManager;

import com.tormerio.app.framework.HSApplication;

public class CalendarPermissionHelper {

    public static final String[] PERMISSIONS = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    public static boolean hasPermissions() {
        // Returns false at the first permission not granted, so true means read and write are both
        // held.
        for (String permission : PERMISSIONS) {
            if (HSApplication.getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
