/*
 * Presents an ExpressAd as an interstitial. Both show paths register this object as the next ad to
 * display and start a full-screen activity from the application context. release() frees the
 * wrapped ad before the base class state, and onUserClosed passes the dismissal to the base
 * notifyClosed.
 */
package app.expressad;

import android.app.Activity;
import android.content.Intent;

import app.ads.core.ad.ExpressAd;
import app.ads.core.common.util.AppContextProvider;

import net.vallara.ads.base.AcbInterstitialAd;
import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.common.utils.AcbLog;
import net.vallara.ads.interstitialad.ExpressInterstitial.AcbExpressInterstitalQuietActivity;
import net.vallara.ads.interstitialad.ExpressInterstitial.AcbExpressInterstitialActivity;

public class ExpressInterstitialAd extends AcbInterstitialAd {

    /**
     * Owned by this wrapper: release() calls its release() when it is non-null, then the base
     * release().
     */
    public ExpressAd expressAd;

    public ExpressInterstitialAd(AcbVendorConfig config, ExpressAd expressAd) {
        super(config);
        this.expressAd = expressAd;
    }

    @Override
    public void showQuiet(Activity parent) {
        launchActivity(AcbExpressInterstitalQuietActivity.class);
    }

    @Override
    public void showNormal(Activity parent) {
        launchActivity(AcbExpressInterstitialActivity.class);
    }

    /**
     * Starts from the application context, which has no task of its own, so FLAG_ACTIVITY_NEW_TASK
     * is needed. AcbExpressInterstitialActivity.setNextAd(this) runs before startActivity for both
     * activity classes. Any launch failure is swallowed, and nothing is shown.
     */
    public void launchActivity(Class activityClass) {
        try {
            Intent intent = new Intent(AppContextProvider.getContext(), activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AcbExpressInterstitialActivity.setNextAd(this);
            AppContextProvider.getContext().startActivity(intent);
        } catch (Throwable ignore) {
            // This method can throw ActivityNotFoundException
        }
    }

    @Override
    public void release() {
        // The null check lets a wrapper built with a null ExpressAd still release its base state.
        if (expressAd != null) {
            expressAd.release();
        }
        super.release();
    }

    /**
     * Runs when the user dismisses the ad. It only logs and fires the base close callback; the
     * wrapped ad stays alive until release() is called.
     */
    public void onUserClosed() {
        AcbLog.logWithTag("AcbExpressInterstitialAd", "user closed the Ad");
        notifyClosed();
    }

    public ExpressAd getExpressAd() {
        return expressAd;
    }
}
