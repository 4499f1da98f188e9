/*
 * Shows a native interstitial that is handed over through a static slot. setNextAd stores the ad,
 * and onCreate takes it, empties the slot and builds the view from the vendor config's uiStyle,
 * closeButtonStyle and adapter name. onDestroy reports the close to the ad.
 */
package net.vallara.ads.interstitialad.NativeInterstitial;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import app.nativead.NativeInterstitialAd;
import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.interstitialad.NativeInterstitial.UI.NativeAdViewFactory;

/**
 * The page of a native interstitial: the ad laid out in the effect of the vendor's uiStyle, with
 * the close button of its closeButtonStyle. When the page goes, the ad hears that the user closed
 * it.
 */
public class AcbNativeInterstitialActivity extends Activity {

    /**
     * A single slot, so only the ad set last before a page is created is shown.
     */
    private static NativeInterstitialAd nextAd;

    public NativeInterstitialAd ad;

    /** The ad the next page shows. */
    public static void setNextAd(NativeInterstitialAd ad) {
        nextAd = ad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = nextAd;
        nextAd = null;
        // If a page starts with the slot empty, it finishes immediately, and onDestroy skips
        // onUserClosed because ad is null.
        if (ad == null) {
            finish();
            return;
        }
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AcbVendorConfig config = ad.getVendorConfig();
        setContentView(NativeAdViewFactory.createInterstitialView(this, null,
                NativeAdViewFactory.ViewType.get(config.getUiStyle()),
                NativeAdViewFactory.CloseButtonType.get(config.getCloseButtonStyle(), config.getAdapterName()), ad));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) {
            ad.onUserClosed();
        }
    }
}
