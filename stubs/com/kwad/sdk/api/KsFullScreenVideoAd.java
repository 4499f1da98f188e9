/* Stand-in for a Kuaishou full-screen video (see KsAdSDK): it plays as a placeholder dialog. */
package com.kwad.sdk.api;

import android.app.Activity;
import android.graphics.Color;

import standin.Placeholder;

public class KsFullScreenVideoAd {

    public final long posId;

    public KsFullScreenVideoAd(long posId) {
        this.posId = posId;
    }

    public void showFullScreenVideoAd(Activity activity) {
        Placeholder.play(activity, "Kuaishou video " + posId, Color.rgb(255, 80, 0), () -> { });
    }
}
