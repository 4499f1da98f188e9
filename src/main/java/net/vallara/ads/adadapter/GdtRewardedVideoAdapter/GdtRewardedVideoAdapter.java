/*
 * Adapts the GDT rewarded-video SDK to the BidInfo adapter contract. The static methods check the
 * device and start SDK setup, and isSdkInitialized reports GdtAdCommon's state. onLoad gives the
 * first placement id to the shared GdtRewardedVideoManager singleton and registers this object as
 * its ResultListener. release later removes that same listener, and bidding goes to a
 * GdtRewardedBidHandler built from the given config.
 */
package net.vallara.ads.adadapter.GdtRewardedVideoAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import adkit.runtime.ads.adapter.AdErrorFactory;
import adkit.runtime.ads.adapter.AdapterContract;
import adkit.runtime.ads.adapter.BidInfo;
import app.ads.core.common.util.ThreadManager;
import adkit.runtime.ads.vendor.GdtAdCommon;
import adkit.runtime.ads.vendor.gdtreward.GdtRewardedBidHandler;
import adkit.runtime.ads.vendor.gdtreward.GdtRewardedVideoManager;

import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.common.utils.AcbLog;

public class GdtRewardedVideoAdapter extends BidInfo implements AdapterContract.ResultListener {

    public GdtRewardedVideoAdapter(Context context, AcbVendorConfig vendorConfig) {
        super(context, vendorConfig);
    }

    /**
     * Returns false only when the device API level is below 9; the Context argument is not read.
     */
    public static boolean initSDK(Context context) {
        if (Build.VERSION.SDK_INT < 9) {
            AcbLog.warn("Failed to Create Ad, The Android version wasn't supported! Baidu support version is 9");
            return false;
        }
        return true;
    }

    /**
     * Gives GdtAdCommon the caller's completion runnable together with the main-thread Handler
     * from ThreadManager.
     */
    public static void initializeSDK(Application application, Runnable completionHandler) {
        GdtAdCommon.initialize(application, completionHandler, ThreadManager.getInstance().getMainHandler());
    }

    @Override
    public boolean isSdkInitialized() {
        return GdtAdCommon.isAlreadyInit();
    }

    @Override
    public AdapterContract.BidHandler createBidHandler(AcbVendorConfig config) {
        return new GdtRewardedBidHandler(config);
    }

    @Override
    public void onLoad() {
        // An empty id array fails at once with error 15 and never reaches the manager.
        if (vendorConfig.getIdArray().length <= 0) {
            AcbLog.warn("Gdt reward Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrorFactory.create(15));
            return;
        }

        // Only the first id is used, and any further ids are ignored.
        GdtRewardedVideoManager.getInstance().loadAd(vendorConfig.getIdArray()[0], this);
    }

    @Override
    public void applyDefaultConfig() {
        // Fixed defaults; the Kuaishou adapters pass the same three values.
        vendorConfig.updateAdapterConfig(3600, 100, 5);
    }

    @Override
    public void release() {
        // The base class is released first, and only then is the manager listener removed.
        super.release();
        // Uses the same first placement id that onLoad passed to loadAd, when there was one.
        if (vendorConfig.getIdArray().length > 0) {
            GdtRewardedVideoManager.getInstance().removeListener(vendorConfig.getIdArray()[0], this);
        }
    }


}
