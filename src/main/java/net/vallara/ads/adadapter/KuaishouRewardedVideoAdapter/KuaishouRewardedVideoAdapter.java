/*
 * Adapts a rewarded-video ad SDK to the BidInfo loading flow. onLoad checks that a placement id
 * exists and that LoadPolicy allows a request. It then posts to the main handler, turns the first
 * id into a numeric KsScene and asks the SDK load manager for an ad. Results come back through
 * rewardVideoAdListener, which either reports failure or wraps the first ad in a
 * RewardedVideoAdWrapper and passes a one-element list to notifyLoadSucceeded. SDK setup is handed
 * to KuaishouAdCommon, and isSdkInitialized reads KuaishouAdCommon's init flag.
 */
package net.vallara.ads.adadapter.KuaishouRewardedVideoAdapter;

import android.app.Application;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import adkit.runtime.ads.vendor.KuaishouAdCommon;
import app.ads.core.vendor.kuaishou.RewardedVideoAdWrapper;
import adkit.runtime.ads.adapter.AdErrorFactory;
import adkit.runtime.ads.adapter.BidInfo;
import adkit.runtime.ads.adapter.LoadPolicy;
import app.ads.core.common.util.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.common.utils.AcbLog;

public class KuaishouRewardedVideoAdapter extends BidInfo {
    public KuaishouRewardedVideoAdapter(Context context, AcbVendorConfig acbVendorConfig) {
        super(context, acbVendorConfig);
    }

    /**
     * Returns true without touching the SDK; the actual setup runs through initializeSDK.
     */
    public static boolean initSDK(Context context) {
        return true;
    }

    /**
     * Hands the application, the callback and the main-thread handler to KuaishouAdCommon, which
     * performs the SDK setup.
     */
    public static void initializeSDK(Application application, Runnable callback) {
        KuaishouAdCommon.initialize(application, callback, ThreadManager.getInstance().getMainHandler());
    }

    @Override
    public void applyDefaultConfig() {
        //默认1小时ReFetch
        vendorConfig.updateAdapterConfig(3600, 100, 5);
    }

    @Override
    public boolean isSdkInitialized() {
        return KuaishouAdCommon.isAlreadyInit();
    }

    @Override
    public void onLoad() {
        // Fails with error 15 before any thread hop when no placement id is configured, so
        // getIdArray()[0] inside the posted runnable has an element to read.
        if (vendorConfig.getIdArray().length <= 0) {
            AcbLog.error("kuaishou rewardedvideo Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrorFactory.create(15));
            return;
        }
        // LoadPolicy decides from the adapter config whether a request may be made now; a refusal
        // is reported as error 14 and the SDK is not contacted.
        if (!LoadPolicy.canLoad(context, vendorConfig.getAdapterConfig())) {
            notifyLoadFailed(AdErrorFactory.create(14));
            return;
        }
        ThreadManager.getInstance().
                getMainHandler().
                post(new Runnable() {
                    @Override
                    public void run() {
                        // scene stays null if reading or parsing the id throws, and the null check
                        // after the catch uses that to skip the request.
                        KsScene scene = null;
                        String sid = null;
                        long id = -1;

                        final KsLoadManager loadManager = KsAdSDK.getLoadManager();

                        try {
                            sid = vendorConfig.getIdArray()[0];
                            // The placement id must be a decimal long: "123" gives 123, while
                            // "abc" throws NumberFormatException, which is caught below and
                            // reported with its message.
                            id = Long.parseLong(sid);
                            AcbLog.debug("KuaishouRewardedVideoAdapter", "placementId" + sid + ",id" + id);

                            scene =  new KsScene.Builder(id).build(); // 此处填入快手平台上申请的代码位ID
                        } catch (Throwable throwable) {
                            AcbLog.debug("kuaishou Rewarded Video Long.parseLong ====> errorMsg = " + throwable.getMessage());
                            notifyLoadFailed(AdErrorFactory.create("kuaishouRewardedVideo",throwable.getMessage()));
                        }

                        // Returns after the catch has already called notifyLoadFailed, so a bad id
                        // produces one failure and no SDK request.
                        if(scene == null){return;}
                        loadManager.loadRewardVideoAd(scene,rewardVideoAdListener);
                        // Called only after loadRewardVideoAd has been issued, so a parse failure
                        // never counts as a started request.
                        onRequestStarted();
                    }
                });
    }

    /**
     * 激励视频广告加载监听器
     */
    public KsLoadManager.RewardVideoAdListener rewardVideoAdListener = new KsLoadManager.RewardVideoAdListener() {
        /**
         * 加载出错
         * @param code 错误码
         * @param msg 错误信息
         */
        @Override
        public void onError(int code, String msg) {
            AcbLog.debug("kuaishou Rewarded Video onError ====> errorCode = " + code + " errorMsg = " + msg);
            // Only the SDK message goes into the reported error; the numeric code appears only in
            // the log line.
            notifyLoadFailed(AdErrorFactory.create("kuaishouRewardedVideo",msg));
        }

        /**
         * 激励视频广告缓存加载成功的回调
         */
        @Override
        public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
            // A null or empty list is reported as "No fill" rather than as an empty success.
            if (list == null || list.size() <= 0) {
                notifyLoadFailed(AdErrorFactory.create("kuaishouRewardedVideo", "No fill"));
                return;
            }

            // Only the first ad is wrapped; any further ads in the list are dropped.
            KsRewardVideoAd rewardVideoAd = list.get(0);

            RewardedVideoAdWrapper adWrapper = new RewardedVideoAdWrapper(vendorConfig, rewardVideoAd);
            List acbAds = new ArrayList<>();
            acbAds.add(adWrapper);
            notifyLoadSucceeded(acbAds);
        }
    };
}
