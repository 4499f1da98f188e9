/*
 * Static helpers for the ad loader: whether an Activity is gone, network connectivity read through
 * the app context, and list membership by equals.
 */
package net.vallara.ads.loadcontroller;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import app.ads.core.ad.LoadedAd;
import app.ads.core.common.util.AppContextProvider;

import java.util.List;

public class AcbAdUtils {

    /**
     * A null activity counts as not destroyed. isDestroyed exists only from API 17, so older
     * devices rely on isFinishing alone.
     */
    public static boolean isActivityDestroyed(final Activity activity) {
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 17) {
            return activity.isDestroyed() || activity.isFinishing();
        } else {
            return activity.isFinishing();
        }
    }

    /**
     * Any Throwable from the context or the service lookup is swallowed and null is returned,
     * which isNetworkConnected treats as offline.
     */
    public static NetworkInfo getActiveNetworkInfo() {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) AppContextProvider.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm.getActiveNetworkInfo();
        } catch (Throwable e) {
        }
        return info;
    }

    /**
     * A network that is still connecting also counts as connected.
     */
    public static boolean isNetworkConnected(NetworkInfo activeNetInfo) {
        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Compares with equals, not identity; a null list or vendor gives false.
     */
    public static boolean containsVendor(List<LoadedAd> adList, LoadedAd vendor) {
        if (adList != null && vendor != null) {
            for (LoadedAd v : adList) {
                if (v.equals(vendor)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAvailable() {
        return true;
    }

    public enum NetworkType {Wifi, NotWifi, NoNetwork}

    public static boolean isNetworkAvailable() {
        NetworkInfo netInfo = getActiveNetworkInfo();
        return isNetworkConnected(netInfo);
    }
}
