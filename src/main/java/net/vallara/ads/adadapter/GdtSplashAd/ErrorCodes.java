/*
 * sdkNotInitialized returns the shared AdErrorFactory constant for an uninitialised SDK.
 */
package net.vallara.ads.adadapter.GdtSplashAd;

import adkit.runtime.ads.adapter.AdErrorFactory;

/**
 * The GDT splash's error codes.
 */
public class ErrorCodes {

    public static int sdkNotInitialized() {
        return AdErrorFactory.SDK_NOT_INITIALIZED;
    }
}
