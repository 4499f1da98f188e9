/* Stand-in for a Kuaishou full-screen video (see KsAdSDK): shows a placeholder dialog. */
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

import standin.Placeholder;

public class KsFullScreenVideoAd {

    public final long posId;

    public KsFullScreenVideoAd(long posId) {
        this.posId = posId;
    }

    public void showFullScreenVideoAd(Activity activity) {
        TextView view = Placeholder.view(activity, "Kuaishou video " + posId, Color.rgb(255, 80, 0));
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        System.out.println("[Kuaishou] showing full-screen video " + posId);
    }
}
