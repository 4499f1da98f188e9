/* Stand-in for the Toutiao SDK's loader (see TTAdSdk). */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class TTAdNative {

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    private void load(final String kind, final AdSlot slot, final NativeExpressAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                System.out.println("[Toutiao] load " + kind + " " + slot.codeId);
                // This stub only checks that the code id is all digits and never goes to the
                // network, unlike the Pangle SDK, which asks its servers for ads.
                if (slot.codeId == null || !slot.codeId.matches("\\d+")) {
                    listener.onError(40006, "invalid code id " + slot.codeId);
                } else {
                    listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, kind, slot)));
                }
            }
        });
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        load("native", slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        load("interstitial", slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        load("banner", slot, listener);
    }
}
