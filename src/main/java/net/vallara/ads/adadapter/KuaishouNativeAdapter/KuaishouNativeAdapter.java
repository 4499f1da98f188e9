/*
 * Requests one Kuaishou native ad. onLoad checks that a placement id exists and that LoadPolicy
 * allows a load. It then posts to the main thread, where the first id is parsed into a KsScene and
 * passed to loadNativeAd with the nativeAdListener field. The listener turns SDK errors and empty
 * results into failures. On success it wraps the first ad, with the adapter's context, in a
 * KuaishouNativeAd. SDK setup goes through KuaishouAdCommon, which the interstitial adapter also
 * uses.
 */
package net.vallara.ads.adadapter.KuaishouNativeAdapter;

import android.app.Application;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;

import adkit.runtime.ads.adapter.AdErrorFactory;
import adkit.runtime.ads.adapter.BidInfo;
import adkit.runtime.ads.adapter.LoadPolicy;
import app.ads.core.common.util.ThreadManager;
import adkit.runtime.ads.vendor.KuaishouAdCommon;
import adkit.runtime.ads.vendor.kuaishounative.KuaishouNativeAd;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.common.utils.AcbLog;

public class KuaishouNativeAdapter extends BidInfo {


    public KuaishouNativeAdapter(Context context, AcbVendorConfig vendorConfig) {
        super(context, vendorConfig);
    }

    /**
     * Public field created once per adapter and reused by every loadNativeAd call.
     */
    public KsLoadManager.NativeAdListener nativeAdListener = new KsLoadManager.NativeAdListener() {

        @Override
        public void onError(int i, String s) {
            // The error code is only logged; only the message reaches notifyLoadFailed.
            AcbLog.debug("Kuaishou native draw onError ====> errorCode = " + i + " errorMsg = " + s);
            notifyLoadFailed(AdErrorFactory.create("KuaishouNative", s));
        }

        @Override
        public void onNativeAdLoad(List<KsNativeAd> list) {
            // A null or empty list is reported as "No fill".
            if (list == null || list.size() == 0) {
                notifyLoadFailed(AdErrorFactory.create("KuaishouNative", "No fill"));
                return;
            }
            // Only the first ad is used; unlike the interstitial wrapper, this one also receives
            // the adapter's context.
            KuaishouNativeAd nativeAd = new KuaishouNativeAd(vendorConfig, list.get(0), context);

            ArrayList ads = new ArrayList<>();
            ads.add(nativeAd);
            notifyLoadSucceeded(ads);
        }

    };

    /**
     * Always true; this vendor has no API-level gate.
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
        // A missing id fails with code 15 before LoadPolicy is consulted.
        if (vendorConfig.getIdArray().length <= 0) {
            AcbLog.warn("Toutiao Native Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrorFactory.create(15));
            return;
        }

        // A LoadPolicy refusal fails with code 14.
        if (LoadPolicy.canLoad(context, vendorConfig.getAdapterConfig()) == false) {
            notifyLoadFailed(AdErrorFactory.create(14));
            return;
        }

        // The request is built on the main thread, after onLoad has already returned.
        ThreadManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                KsScene scene = null;
                try {
                    // A non-numeric id throws; the catch block reports the failure but does not
                    // return, so scene stays null and the check below ends the run.
                    long placementId = Long.parseLong(vendorConfig.getIdArray()[0]);
                    scene = new KsScene.Builder(placementId).build();

                } catch (Throwable e) {
                    AcbLog.debug("kuaishou Native Long.parseLong ====> errorMsg = " + e.getMessage());
                    notifyLoadFailed(AdErrorFactory.create("KuaishouNative", e.getMessage()));
                }
                // The failure has already been reported; do not request without a scene.
                if (scene == null) {
                    return;
                }
                // Here onRequestStarted is called before the SDK request is issued.
                onRequestStarted();
                KsLoadManager loadManager = KsAdSDK.getLoadManager();
                loadManager.loadNativeAd(scene, nativeAdListener);
            }
        });

    }

    @Override
    public void applyDefaultConfig() {
        // The same fixed defaults as the other adapters.
        vendorConfig.updateAdapterConfig(3600, 100, 5);
    }


}
