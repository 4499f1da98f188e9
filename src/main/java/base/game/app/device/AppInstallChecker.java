/*
 * Checks through the package manager whether a package is installed.
 */
package base.game.app.device;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallChecker {

    /** Whether the package is installed; the class name is the asking activity's. */
    public static boolean isInstalled(Context context, String packageName, String className) {
        try {
            // A missing package throws NameNotFoundException, which becomes false. No other check
            // is made.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
