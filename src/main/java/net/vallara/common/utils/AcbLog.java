/*
 * Decides whether logging is on. An explicit enforce state wins; otherwise the app's debuggable
 * manifest flag decides, read through the application context and then cached.
 */
package net.vallara.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.tormerio.app.framework.HSApplication;

public class AcbLog {

    /**
     * NOT_SET defers to the debuggable flag, while ENABLED or DISABLED overrides it either way.
     */
    public static LogEnforceState enforceState = LogEnforceState.NOT_SET;

    public static boolean debuggableChecked;
    public static boolean debuggable;

    public static boolean isDebuggable() {
        // The flag is read once and cached; until a context is available nothing is cached
        if (debuggableChecked) {
            return debuggable;
        }
        Context context = HSApplication.getContext();
        if (context == null) {
            // Logging counts as off before the application context exists.
            return false;
        }
        debuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        debuggableChecked = true;
        return debuggable;
    }

    public static boolean isLogEnabled() {
        if (enforceState == LogEnforceState.NOT_SET) {
            return isDebuggable();
        } else {
            return enforceState == LogEnforceState.ENABLED;
        }
    }

    public enum LogEnforceState {
        NOT_SET,
        ENABLED,
        DISABLED
    }
}
