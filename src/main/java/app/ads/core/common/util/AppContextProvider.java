package app.ads.core.common.util;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

/**
 * The application context the ads library works with.
 */
public class AppContextProvider {

    /**
     * Every context lookup in the ads library, such as SDK set-up and the config prefs, goes
     * through HSApplication.getContext.
     */
    public static Context getContext() {
        return HSApplication.getContext();
    }
}
