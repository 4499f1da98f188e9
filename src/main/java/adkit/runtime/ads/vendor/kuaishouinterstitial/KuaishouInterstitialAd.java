/*
 * Wraps a loaded KsFullScreenVideoAd as an AcbInterstitialAd. The constructor links the SDK's
 * page-dismiss callback to notifyClosed, so closing is reported through the base class. The quiet
 * and normal show paths both play the same full-screen video.
 */
package adkit.runtime.ads.vendor.kuaishouinterstitial;

import android.app.Activity;

import com.kwad.sdk.api.KsFullScreenVideoAd;

import net.vallara.ads.base.AcbInterstitialAd;
import net.vallara.ads.base.AcbVendorConfig;

/**
 * A Kuaishou full-screen video as an interstitial.
 */
public class KuaishouInterstitialAd extends AcbInterstitialAd {

    public final KsFullScreenVideoAd ad;

    public KuaishouInterstitialAd(AcbVendorConfig config, KsFullScreenVideoAd ad) {
        super(config);
        this.ad = ad;
        // Registered at construction, so a close is caught whichever show path was used.
        ad.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onPageDismiss() {
                notifyClosed();
            }
        });
    }

    @Override
    public void showQuiet(Activity activity) {
        ad.showFullScreenVideoAd(activity);
    }

    @Override
    public void showNormal(Activity activity) {
        ad.showFullScreenVideoAd(activity);
    }
}
