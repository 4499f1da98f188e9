package net.vallara.ads.base;

import android.app.Activity;

import app.ads.core.ad.LoadedAd;

/**
 * A loaded interstitial: a(activity) shows it quietly, b(activity) as usual.
 */
public abstract class AcbInterstitialAd extends LoadedAd {

    public AcbInterstitialAd(AcbVendorConfig config) {
        super(config);
    }

    public abstract void a(Activity activity);

    public abstract void b(Activity activity);
}
