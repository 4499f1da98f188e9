/*
 * Stand-in for a Kuaishou full-screen video (see KsAdSDK): it plays as a placeholder dialog; when
 * the dialog ends, the interaction listener hears that the page was dismissed.
 */
package com.kwad.sdk.api;

import android.app.Activity;
import android.graphics.Color;

import standin.Placeholder;

public class KsFullScreenVideoAd {

    public final long posId;

    private FullScreenVideoAdInteractionListener listener;

    /**
     * This stub's listener has only onPageDismiss; Kuaishou's also reports clicks and the video's
     * start, end and errors.
     */
    public interface FullScreenVideoAdInteractionListener {
        void onPageDismiss();
    }

    public KsFullScreenVideoAd(long posId) {
        this.posId = posId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        Placeholder.play(activity, "Kuaishou video " + posId, Color.rgb(255, 80, 0), () -> {
            if (listener != null) {
                listener.onPageDismiss();
            }
        });
    }
}
