/*
 * Loads a banner-slot ad from the Toutiao ad SDK in one of three forms, chosen by the
 * banner/materialType value of the raw vendor config. onLoad requires an app id and an app name
 * from RemoteConfig, a placement id and LoadPolicy permission. It then posts to the main handler,
 * sizes an AdSlot and calls loadNativeExpressAd for "native", loadInteractionExpressAd for
 * "interstitial", or loadBannerExpressAd for any other value. On success, each path wraps the
 * first returned TTNativeExpressAd in a NativeExpressAdWrapper and passes a one-element list to
 * notifyLoadSucceeded. The native path first waits for rendering to succeed and also hands the
 * rendered view to the wrapper. SDK setup and the initialized flag come from ToutiaoSdkHelper.
 */
package net.vallara.ads.adadapter.ToutiaoBannerAdapter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import app.ads.core.vendor.ToutiaoSdkHelper;
import app.ads.core.vendor.toutiao.NativeExpressAdWrapper;
import adkit.runtime.ads.adapter.AdErrorFactory;
import adkit.runtime.ads.adapter.BidInfo;
import adkit.runtime.ads.adapter.LoadPolicy;
import app.ads.core.common.util.ThreadManager;
import app.remoteconfig.RemoteConfig;
import sdk.ads.core.common.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.common.utils.AcbLog;

public class ToutiaoBannerAdapter extends BidInfo {

    public ToutiaoBannerAdapter(Context context, AcbVendorConfig acbVendorConfig) {
        super(context, acbVendorConfig);
    }

    /**
     * Returns true without touching the SDK; setup runs through initializeSDK.
     */
    public static boolean initSDK(Context context) {
        return true;
    }

    public static void initializeSDK(Application application, Runnable callback) {
        // Hands the application, the callback and the main-thread handler to ToutiaoSdkHelper,
        // which performs the SDK setup.
        ToutiaoSdkHelper.initSdk(application, callback, ThreadManager.getInstance().getMainHandler());
    }

    @Override
    public void applyDefaultConfig() {
        //默认1小时ReFetch
        vendorConfig.updateAdapterConfig(3600, 100, 5);
    }

    @Override
    public boolean isSdkInitialized() {
        return ToutiaoSdkHelper.isAlreadyInit();
    }

    @Override
    public void onLoad() {
        String app_name = null;
        // App name and app id are read only to require that both are configured; a missing key
        // gives the "" default and fails the checks below with error 15.
        app_name = RemoteConfig.getStringOrDefault("", "adAdapter", "toutiaobanner", "appname");
        String app_id = null;
        app_id = RemoteConfig.getStringOrDefault("", "adAdapter", "toutiaobanner", "appid");
        if (TextUtils.isEmpty(app_id)) {
            AcbLog.error("Toutiao Banner Adapter onLoad() must have appId");
            notifyLoadFailed(AdErrorFactory.create(15));
            return;
        }

        if (TextUtils.isEmpty(app_name)) {
            AcbLog.error("Toutiao Banner Adapter onLoad() must have appName");
            notifyLoadFailed(AdErrorFactory.create(15));
            return;
        }

        // Guarantees getIdArray()[0], used when building the AdSlot, has an element.
        if (vendorConfig.getIdArray().length <= 0) {
            AcbLog.error("Toutiao Banner Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrorFactory.create(15));
            return;
        }

        // A refusal from LoadPolicy under the adapter config is reported as error 14 before any
        // SDK call.
        if (!LoadPolicy.canLoad(context, vendorConfig.getAdapterConfig())) {
            notifyLoadFailed(AdErrorFactory.create(14));
            return;
        }
        ThreadManager.getInstance().
                getMainHandler().
                post(new Runnable() {
                    @Override
                    public void run() {

                        // The material type picks the request: "native", "interstitial", or any
                        // other value for a standard banner express ad.
                        String bannerType = MapUtils.getString(vendorConfig.getRawConfigMap(), "banner", "materialType");
                        boolean isNative = bannerType.equals("native");

                        // Defaults of a 640x100 image and a 320x50 express view apply to the
                        // standard banner unless its display limits are exactly 16 and 9.
                        int imageAcceptedWidth = 640;
                        int imageAcceptedHeight = 100;
                        float expressViewWidth = 320;
                        float expressViewHeight = 50;

                        //当为自渲染banner
                        if(isNative){
                            // For the native form, the display limits' min and max values are used
                            // directly as the accepted image width and height, and the express
                            // view is set to 300 wide with height 0.
                            imageAcceptedWidth = vendorConfig.getDisplayLimits().getMinValue();
                            imageAcceptedHeight = vendorConfig.getDisplayLimits().getMaxValue();
                            expressViewWidth = 300;
                            expressViewHeight = 0;
                        }

                        else {
                            // The min and max display limits are read as a width and a height;
                            // only the pair 16 and 9 switches to a 690x388 image and a 300x169
                            // view, both close to 16:9 (300/169 is about 1.78).
                            final int BannerWidth = vendorConfig.getDisplayLimits().getMinValue();
                            final int BannerHeight = vendorConfig.getDisplayLimits().getMaxValue();
                            if (BannerWidth == 16 && BannerHeight == 9){
                                imageAcceptedWidth = 690;
                                imageAcceptedHeight = 388;
                                expressViewWidth = 300;
                                expressViewHeight = 169;
                            }
                        }

                        //创建广告请求参数
                        AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId(vendorConfig.getIdArray()[0]) //广告位id
                                .setSupportDeepLink(true)
                                .setAdCount(1)
                                .setImageAcceptedSize(imageAcceptedWidth, imageAcceptedHeight)
                                .setExpressViewAcceptedSize(expressViewWidth,expressViewHeight)
                                .build();
                        //请求广告

                        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);

                        // Called before the type-specific call, so it happens once for whichever
                        // of the three requests is made.
                        onRequestStarted();
                        if(isNative) {
                            mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                                /**
                                 * 请求广告失败的回调
                                 */
                                @Override
                                public void onError(int code, String msg) {
                                    AcbLog.debug("Toutiao Banner onError ====> errorCode = " + code + " errorMsg = " + msg);
                                    notifyLoadFailed(AdErrorFactory.create("ToutiaoBanner", msg));
                                }

                                /**
                                 * 模版广告的回调
                                 */
                                @Override
                                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                    if (ads == null || ads.isEmpty()) {
                                        notifyLoadFailed(AdErrorFactory.create("ToutiaoBanner", "No fill"));
                                        return;
                                    }
                                    TTNativeExpressAd ad = ads.get(0);
                                    // For the native form, success is not reported on load; the
                                    // result arrives later in onRenderSuccess or onRenderFail.
                                    ad.render();
                                    ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                                        /**
                                         * 广告被点击的回调
                                         */
                                        @Override
                                        public void onAdClicked(View view, int type) {
                                        }

                                        /**
                                         * 广告展示的回调
                                         */
                                        @Override
                                        public void onAdShow(View view, int type) {
                                        }

                                        /**
                                         * 广告渲染失败的回调,当收到此回调的时候,需要开发者不要展示此view
                                         */
                                        @Override
                                        public void onRenderFail(View view, String msg, int code) {
                                            AcbLog.debug("Toutiao Banner onError ====> errorCode = " + code + " errorMsg = " + msg);
                                            // A render failure is reported as a load failure with
                                            // the render message.
                                            notifyLoadFailed(AdErrorFactory.create("ToutiaoBanner",msg));
                                        }

                                        /**
                                         * 广告渲染成功的回调,可在此回调中展示广告
                                         */
                                        @Override
                                        public void onRenderSuccess(View view, float width, float height) {
                                            // A null rendered view returns here without calling
                                            // either notify method.
                                            if (view == null) {
                                                return;
                                            }
                                            List acbAds = new ArrayList<>();
                                            // Only this path gives the wrapper the rendered view
                                            // along with the ad.
                                            NativeExpressAdWrapper adWrapper = new NativeExpressAdWrapper(vendorConfig, view,ad);
                                            acbAds.add(adWrapper);
                                            notifyLoadSucceeded(acbAds);
                                        }

                                        /**
                                         * 广告关闭的回调
                                         */
                                        @Override
                                        public void onAdDismiss() {
                                        }
                                    });
                                }
                            });
                        }
                        else if(bannerType.equals("interstitial")){
                            // The interstitial view is sized in dp from the screen width, with a
                            // fixed 640x320 image size. With widthPixels 1080 at density 3.0, it
                            // is 360 wide and 360/2*3 = 540 tall, a 2:3 portrait shape. The adSlot
                            // built above is not used on this path.
                            DisplayMetrics dm = context.getResources().getDisplayMetrics();
                            int realWidth = dm.widthPixels;
                            AdSlot interstitialSlot = new AdSlot.Builder()
                                    .setCodeId(vendorConfig.getIdArray()[0])
                                    .setSupportDeepLink(true)
                                    .setAdCount(1)
                                    .setImageAcceptedSize(640,320)
                                    .setExpressViewAcceptedSize(realWidth/dm.density,realWidth/dm.density/2*3)
                                    .build();

                            mTTAdNative.loadInteractionExpressAd(interstitialSlot, new TTAdNative.NativeExpressAdListener() {
                                @Override
                                public void onError(int i, String s) {
                                    AcbLog.debug("Toutiao Banner onError ====> errorCode = " + i + " errorMsg = " + s);
                                    notifyLoadFailed(AdErrorFactory.create("ToutiaoBanner",s));
                                }

                                @Override
                                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                    // A null or empty result is reported as "No fill".
                                    if(ads == null || ads.isEmpty()){notifyLoadFailed(AdErrorFactory.create("ToutiaoBanner", "No fill"));return;}

                                    TTNativeExpressAd mTTAd = ads.get(0);

                                    List acbAds = new ArrayList<>();
                                    // No render step is run here; the wrapper receives only the
                                    // vendor config and the loaded ad.
                                    NativeExpressAdWrapper adWrapper = new NativeExpressAdWrapper(vendorConfig, mTTAd);
                                    acbAds.add(adWrapper);
                                    notifyLoadSucceeded(acbAds);
                                }
                            });
                        }

                        else {

                            // Any materialType other than "native" or "interstitial" reaches this
                            // call, using the adSlot sized above.
                            mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                                /**
                                 * 请求广告失败的回调
                                 */
                                @Override
                                public void onError(int code, String msg) {
                                    AcbLog.debug("Toutiao Banner onError ====> errorCode = " + code + " errorMsg = " + msg);
                                    notifyLoadFailed(AdErrorFactory.create("ToutiaoBanner", msg));
                                }

                                @Override
                                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                    if (ads == null || ads.isEmpty()) {
                                        notifyLoadFailed(AdErrorFactory.create("ToutiaoBanner", "No fill"));
                                        return;
                                    }

                                    // Only the first ad is wrapped; any others in the list are
                                    // dropped.
                                    TTNativeExpressAd mTTAd = ads.get(0);

                                    List acbAds = new ArrayList<>();
                                    NativeExpressAdWrapper adWrapper = new NativeExpressAdWrapper(vendorConfig, mTTAd);
                                    acbAds.add(adWrapper);
                                    notifyLoadSucceeded(acbAds);

                                }
                            });
                        }
                    }


                });
    }
}
