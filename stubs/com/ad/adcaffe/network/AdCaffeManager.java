/*
 * Stand-in for the AdCaffe ad SDK's manager (com.ad.adcaffe), which can't be had here: the members
 * the program calls, the screen size read from the display.
 */
package com.ad.adcaffe.network;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdCaffeManager {

    private final DisplayMetrics metrics;

    private AdCaffeManager(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static AdCaffeManager getInstance(Context context) {
        return new AdCaffeManager(context);
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        return metrics.heightPixels;
    }
}
