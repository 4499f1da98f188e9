/*
 * Loads a GDT splash ad and shows it at once in a container the caller supplies. onLoad first
 * tries to initialize GdtAdCommon, then stops if the SDK is still not initialized or no slot id is
 * set. Otherwise it builds a SplashAD whose anonymous listener turns each SDK callback into a
 * SplashAdBase notification. Loaded becomes matched, present becomes load finished, and exposure
 * becomes displayed. Clicks and dismissals are passed on, and a no-ad callback becomes a failure.
 */
package net.vallara.ads.adadapter.GdtSplashAd;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import adkit.runtime.ads.adapter.AdErrorFactory;
import adkit.runtime.ads.adapter.SplashAdBase;
import adkit.runtime.ads.common.util.AdLoadError;
import adkit.runtime.ads.vendor.GdtAdCommon;

import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.common.utils.AcbLog;

public class GdtSplashAd extends SplashAdBase {

    public GdtSplashAd(AcbVendorConfig config) {
        super(config);

    }



    @Override
    public void onLoad(Activity activity, ViewGroup container) {

        // Both arguments are null; success is judged by the isAlreadyInit check below rather than
        // by a callback.
        GdtAdCommon.tryInitialize(null, null);

        AcbLog.warn("GdtAdCommon.isAlreadyInit()   " + GdtAdCommon.isAlreadyInit());

        if (GdtAdCommon.isAlreadyInit() == false) {
            // Fails before any SDK object is created.
            notifyFailed(AdErrorFactory.create(ErrorCodes.sdkNotInitialized()));
            return;
        }

        String[] ids = this.getVendorConfig().getIdArray();
        // A null or empty id array gives a null slot, and TextUtils.isEmpty treats null and ""
        // alike, so both fail with code 15.
        String slotId = ids != null && ids.length > 0 ? ids[0] : null;

        if (TextUtils.isEmpty(slotId)) {
            notifyFailed(AdErrorFactory.create(15));
            return;
        }


        // The SplashAD is not stored: fetchAndShowIn both fetches and displays it, and the
        // listener is the only path back to this object.
        new SplashAD(activity, slotId, new SplashADListener() {
            @Override
            public void onADClicked() {
                AcbLog.debug("AcbGdtSplash", "onADClicked()");
                notifyAdClicked(GdtSplashAd.this);
            }

            @Override
            public void onADDismissed() {
                AcbLog.debug("AcbGdtSplash", "onADDismissed()");
                notifyAdDissmissed(GdtSplashAd.this);
            }

            @Override
            public void onADExposure() {
                AcbLog.debug("AcbGdtSplash", "onAdShow()");
                notifyAdDisplayed(GdtSplashAd.this);
            }

            @Override
            public void onADLoaded(long l) {
                AcbLog.debug("AcbGdtSplash", "onADLoaded()");
                // Loading only counts as matched; load finished waits for onADPresent.
                notifyAdMatched();
            }

            @Override
            public void onADPresent() {
                AcbLog.debug("AcbGdtSplash", "onADPresent()");
                notifyAdLoadFinished();
            }

            @Override
            public void onADTick(long l) {
                // Countdown ticks are only logged.
                AcbLog.debug("AcbGdtSplash", "onADTick()");
            }

            @Override
            public void onNoAD(AdError adError) {
                AcbLog.debug("AcbGdtSplash", "onNoAD()");

                // A null error gives a fixed message; otherwise code 102 with message "x" becomes
                // "Gdt Error code 102 Error msg x".
                String gdtErrorMsg = null;
                if (adError == null) {
                    gdtErrorMsg = "Gdt Error null";
                } else {
                    gdtErrorMsg = "Gdt Error code " + adError.getErrorCode() + " Error msg " + adError.getErrorMsg();
                }

                AdLoadError adLoadError = AdErrorFactory.create("GdtSplash", gdtErrorMsg);
                notifyFailed(adLoadError);
            }

        },5000).fetchAndShowIn(container);


    }
}
