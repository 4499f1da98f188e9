/*
 * A single instance holds the application context once initialize is called. Until then, canLoad,
 * canPreload and isDebugSwitchOn all return false and log a warning on each call. After it, loads
 * and preloads are always allowed whatever the controller, count or type, and a debug switch is on
 * only when its boolean in that file is true.
 */
package net.vallara;

import android.content.Context;

import app.placement.AbstractAdController;
import net.vallara.ads.common.utils.AcbLog;
import net.vallara.ads.loadcontroller.AcbAdType;

/**
 * The ads SDK's entry: initialised by the program with its context, it lets loads and preloads
 * through and answers the debug switches ("all_fake", "all_no_fill", "fake_when_no_fill"), which
 * are kept in the SharedPreferences file acb_ads_debug.
 */
public class AcbAds {

    public static final String DEBUG_PREFS = "acb_ads_debug";

    private static final AcbAds instance = new AcbAds();

    private Context context;

    public static AcbAds getInstance() {
        return instance;
    }

    public synchronized void initialize(Context context) {
        // Keeping the application context rather than the caller's means this singleton never
        // holds an activity alive.
        this.context = context.getApplicationContext();
    }

    private synchronized boolean initialized() {
        if (context == null) {
            AcbLog.warn("AcbAds is not initialised");
        }
        return context != null;
    }

    /** A load request goes ahead once the SDK is initialised. */
    public boolean canLoad(AbstractAdController controller, int count, AbstractAdController.AdLoadListener listener) {
        return initialized();
    }

    /** A preload goes ahead once the SDK is initialised. */
    public boolean canPreload(AcbAdType adType, int count, String placementName) {
        return initialized();
    }

    /** A load request was cancelled. */
    public void onLoadCancelled(AbstractAdController controller) {
        AcbLog.log("load cancelled: " + controller.placementName);
    }

    /** Whether the debug switch is on. */
    public boolean isDebugSwitchOn(String flag) {
        // The check short-circuits before the context is read, so an uninitialised SDK never
        // dereferences the null field.
        return initialized() && context.getSharedPreferences(DEBUG_PREFS, Context.MODE_PRIVATE).getBoolean(flag, false);
    }
}
