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
        ad.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onPageDismiss() {
                r();
            }
        });
    }

    @Override
    public void a(Activity activity) {
        ad.showFullScreenVideoAd(activity);
    }

    @Override
    public void b(Activity activity) {
        ad.showFullScreenVideoAd(activity);
    }
}
