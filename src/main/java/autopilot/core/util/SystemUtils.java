/*
 * Process and build checks. isMainProcess compares the current process name with the package name
 * and treats an unknown name as the main process. isDebug tests the debuggable flag of the
 * application info.
 */
package autopilot.core.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

public class SystemUtils {

    public static boolean isMainProcess(Context context) {
        String process = Application.getProcessName();
        return process == null || process.equals(context.getPackageName());
    }

    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
