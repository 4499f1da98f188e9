/*
 * Requests one Kuaishou full-screen video ad and reports it as an interstitial. onLoad checks that
 * a placement id exists and that LoadPolicy allows a load. It then posts to the main thread, where
 * the first id is parsed into a KsScene and passed to the SDK load manager along with the
 * fullScreenVideoAdListener field. That listener reports SDK errors and empty results as failures.
 * On success it wraps the first returned ad in a KuaishouInterstitialAd for notifyLoadSucceeded.
 * SDK setup goes through KuaishouAdCommon, which the native adapter also uses.
 */
package net.vallara.ads.adadapter.KuaishouInterstitialAdapter;

import android.app.Application;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import adkit.runtime.ads.adapter.AdErrorFactory;
import adkit.runtime.ads.adapter.BidInfo;
import adkit.runtime.ads.adapter.LoadPolicy;
import app.ads.core.common.util.ThreadManager;
import adkit.runtime.ads.vendor.KuaishouAdCommon;
import adkit.runtime.ads.vendor.kuaishouinterstitial.KuaishouInterstitialAd;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.common.utils.AcbLog;

public class KuaishouInterstitialAdapter extends BidInfo {

    public KuaishouInterstitialAdapter(Context context, AcbVendorConfig config) {
        super(context, config);
    }

    /**
     * Always true; unlike the GDT adapter, there is no API-level gate.
     */
    public static boolean initSDK(Context context) {
        return true;
    }

    public static void initializeSDK(Application application, Runnable completionHandler) {
        KuaishouAdCommon.initialize(application, completionHandler, ThreadManager.getInstance().getMainHandler());
    }

    @Override
    public boolean isSdkInitialized() {

        return KuaishouAdCommon.isAlreadyInit();
    }

    @Override
    public void onLoad() {
        // A missing id is checked first and fails with code 15.
        if (vendorConfig.getIdArray().length <= 0) {
            AcbLog.warn("Kuaishou Interstitial Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrorFactory.create(15));
            return;
        }

        // A LoadPolicy refusal fails with code 14, so callers can tell it apart from a missing id.
        if (LoadPolicy.canLoad(context, vendorConfig.getAdapterConfig()) == false) {
            notifyLoadFailed(AdErrorFactory.create(14));
            return;
        }

        // onLoad returns before the request starts, so parse failures and SDK callbacks arrive
        // asynchronously.
        ThreadManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                KsLoadManager loadManager = KsAdSDK.getLoadManager();
                KsScene scene = null;

                try {
                    // Ids are strings, so a value such as "abc" throws, is caught, is reported
                    // with the exception message, and returns without making a request.
                    long placementId = Long.parseLong(vendorConfig.getIdArray()[0]);
                    scene = new KsScene.Builder(placementId).build();

                } catch (Throwable e) {
                    AcbLog.debug("kuaishou Interstitial Long.parseLong ====> errorMsg = " + e.getMessage());
                    notifyLoadFailed(AdErrorFactory.create("KuaishouInterstitial", e.getMessage()));
                    return;
                }
                if (scene == null) {
                    return;
                }
                loadManager.loadFullScreenVideoAd(scene, fullScreenVideoAdListener);
                // Here onRequestStarted is called after loadFullScreenVideoAd has been issued.
                onRequestStarted();
            }

        });


    }

    @Override
    public void applyDefaultConfig() {
        vendorConfig.updateAdapterConfig(3600, 100, 5);
    }

    /**
     * Public field created once per adapter and shared by every load this adapter makes.
     */
    public KsLoadManager.FullScreenVideoAdListener fullScreenVideoAdListener = new KsLoadManager.FullScreenVideoAdListener() {
        @Override
        public void onError(int i, String s) {
            // The SDK error code is only logged; the failure carries just the message.
            AcbLog.debug("Kuaishou Interstitial onError ====> errorCode = " + i + " errorMsg = " + s);
            notifyLoadFailed(AdErrorFactory.create("KuaishouInterstitial", s));
        }


        @Override
        public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
            // A null or empty list is reported as "No fill".
            if (list == null || list.size() == 0) {
                notifyLoadFailed(AdErrorFactory.create("KuaishouInterstitial", "No fill"));
                return;
            }

            // Only the first ad is wrapped, so if three ads come back, one is reported and the
            // others are dropped.
            KuaishouInterstitialAd interstitialAd = new KuaishouInterstitialAd(vendorConfig, list.get(0));

            ArrayList ads = new ArrayList<>();
            ads.add(interstitialAd);
            notifyLoadSucceeded(ads);

        }

    };
}
