/*
 * Shows an express interstitial that is handed over through a static slot. setNextAd stores the ad
 * before the page starts, onCreate takes it and empties the slot, and onDestroy reports the close
 * to the ad.
 */
package net.vallara.ads.interstitialad.ExpressInterstitial;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import app.expressad.ExpressInterstitialAd;
import net.vallara.ads.interstitialad.ExpressInterstitial.UI.ExpressAdViewFactory;

/**
 * The page of an express interstitial: the ad in the layout of the vendor's uiStyle, with a close
 * button. When the page goes, the ad hears that the user closed it.
 */
public class AcbExpressInterstitialActivity extends Activity {

    /**
     * Holds at most one ad; a second setNextAd before a page is created replaces the first.
     */
    private static ExpressInterstitialAd nextAd;

    public ExpressInterstitialAd ad;

    /** The ad the next page shows. */
    public static void setNextAd(ExpressInterstitialAd ad) {
        nextAd = ad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = nextAd;
        nextAd = null;
        // If no ad is waiting, the page closes at once, and onDestroy then reports nothing because
        // ad stays null.
        if (ad == null) {
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ExpressAdViewFactory.createExpressView(this, null,
                ExpressAdViewFactory.ViewType.get(ad.getVendorConfig().getUiStyle()), ad));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) {
            ad.onUserClosed();
        }
    }
}
