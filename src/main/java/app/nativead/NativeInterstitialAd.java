/*
 * Presents an AcbNativeAd as an interstitial through a quiet or a normal activity, both started by
 * launchActivity. release() frees the native ad before the base state, refreshAd delegates to the
 * base refresh, and onUserClosed logs and fires the base close callback. title and description are
 * public fields that nothing here assigns, so their getters return whatever a caller stored, or
 * null.
 */
package app.nativead;

import android.app.Activity;
import android.content.Intent;

import app.ads.core.common.util.AppContextProvider;

import net.vallara.ads.base.AcbInterstitialAd;
import net.vallara.ads.base.AcbNativeAd;
import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.common.utils.AcbLog;
import net.vallara.ads.interstitialad.NativeInterstitial.AcbNativeInterstitalQuietActivity;
import net.vallara.ads.interstitialad.NativeInterstitial.AcbNativeInterstitialActivity;

public class NativeInterstitialAd extends AcbInterstitialAd {

    /**
     * Owned by this wrapper: release() calls its release() when it is non-null, then the base
     * release().
     */
    public AcbNativeAd nativeAd;
    public String title;
    public String description;

    public NativeInterstitialAd(AcbVendorConfig config, AcbNativeAd nativeAd) {
        super(config);
        this.nativeAd = nativeAd;
    }

    @Override
    public void showQuiet(Activity parent) {
        launchActivity(AcbNativeInterstitalQuietActivity.class);
    }

    /**
     * The application context has no task, so FLAG_ACTIVITY_NEW_TASK is required.
     * AcbNativeInterstitialActivity.setNextAd(this) runs before startActivity for both the quiet
     * and the normal activity. Launch failures are swallowed. This method is final, so subclasses
     * cannot change how either activity starts.
     */
    public final void launchActivity(Class activityClass) {
        try {
            Intent intent = new Intent(AppContextProvider.getContext(), activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            AcbNativeInterstitialActivity.setNextAd(this);
            AppContextProvider.getContext().startActivity(intent);
        } catch (Throwable ignore) {
            // This method can throw ActivityNotFoundException
        }
    }

    @Override
    public void showNormal(Activity parent) {
        launchActivity(AcbNativeInterstitialActivity.class);
    }

    @Override
    public void release() {
        if (nativeAd != null) {
            nativeAd.release();
        }
        super.release();
    }

    public AcbNativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * A public entry point that only delegates to the base class refresh().
     */
    public void refreshAd() {
        refresh();
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Runs when the user dismisses the ad. It only logs and notifies; the native ad is released
     * later by release(), not here.
     */
    public void onUserClosed() {
        AcbLog.logWithTag("AcbNativeInterstitialAd", "user closed the Ad");
        notifyClosed();
    }
}
