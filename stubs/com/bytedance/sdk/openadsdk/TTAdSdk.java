/*
 * Stand-in for the Toutiao (Pangle) ad SDK (com.bytedance.sdk.openadsdk), which can't be had here:
 * the members the program calls. Express loads answer on the main thread with a placeholder ad
 * (which renders as a solid view with a word), or with an error for a code id that is not a number.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static final TTAdSdk manager = new TTAdSdk();

    public static TTAdSdk getAdManager() {
        return manager;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
