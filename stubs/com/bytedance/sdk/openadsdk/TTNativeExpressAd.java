/* Stand-in for a Toutiao express ad (see TTAdSdk): it renders as a placeholder view. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import standin.Placeholder;

public class TTNativeExpressAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }

    public final AdSlot slot;
    private final View view;
    private AdInteractionListener listener;

    TTNativeExpressAd(Context context, String kind, AdSlot slot) {
        this.slot = slot;
        this.view = Placeholder.view(context, "Toutiao " + kind, Color.rgb(220, 40, 60));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, 1);
                }
            }
        });
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Renders on the main thread and tells the interaction listener. */
    public void render() {
        // Rendering here always succeeds with the slot's requested size and onAdShow is never
        // called, unlike the Pangle SDK, which renders the ad and reports when it is shown.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
                }
            }
        });
    }

    public View getExpressAdView() {
        return view;
    }
}
