/*
 * Loads a full-screen splash ad and places it into a container supplied by the caller. onLoad
 * requires an app id from RemoteConfig and a placement id. It then moves to the main handler,
 * attempts SDK initialization, parses the first placement id into a KsScene and requests a splash
 * ad. When an ad arrives, its fragment is obtained with a listener that maps click, show start,
 * show end, skip and show error onto the SplashAdBase notify methods. That fragment is committed
 * into a layout inflated from splash_container, and this layout replaces the container's children.
 * Failures before a request, including a missing activity or a bad id, end in notifyFailed.
 */
package net.vallara.ads.adadapter.KuaishouSplashAd;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import adkit.runtime.ads.vendor.KuaishouAdCommon;
import adkit.runtime.ads.adapter.AdErrorFactory;
import adkit.runtime.ads.adapter.SplashAdBase;
import app.ads.core.common.util.ThreadManager;
import app.remoteconfig.RemoteConfig;

import net.vallara.ads.adadapter.KuaishouAdapter.R;
import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.common.utils.AcbLog;

public class KuaishouSplashAd extends SplashAdBase {

    public KuaishouSplashAd(AcbVendorConfig acbVendorConfig) {
        super(acbVendorConfig);
    }

    /**
     * Looks up the PackageInfo of the app's own package and returns its packageName; any exception
     * is printed and the method returns null. It is synchronized on the class.
     */
    public synchronized static String getPackageName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onLoad(final Activity activity, final ViewGroup container) {
        String app_id = null;
        // The app id is only checked for presence here and is not passed on; a missing key yields
        // the "" default, which fails the isEmpty test with error 15.
        app_id = RemoteConfig.getStringOrDefault("", "kuaishousplash", "appid");
        if (TextUtils.isEmpty(app_id)) {
            AcbLog.error("Kuaishou Splash Adapter onLoad() must have appId");
            notifyFailed(AdErrorFactory.create(15));
            return;
        }

        // Checked before posting so that config.getIdArray()[0] inside the runnable has an
        // element.
        if (config.getIdArray().length <= 0) {
            AcbLog.error("Kuaishou Splash Adapter onLoad() must have plamentId");
            notifyFailed(AdErrorFactory.create(15));
            return;
        }

        ThreadManager.getInstance().
                getMainHandler().
                post(new Runnable() {
                    @Override
                    public void run() {

                        // Initialization is attempted on every load with null arguments; the
                        // isAlreadyInit check that follows decides whether an ad is requested or
                        // the load fails.
                        KuaishouAdCommon.tryInitialize(null,null);
                        AcbLog.error("KuaishouAdCommon.isAlreadyInit()   " + KuaishouAdCommon.isAlreadyInit());
                        if (KuaishouAdCommon.isAlreadyInit() == true) {
                            // The activity is needed to inflate the splash layout and reach the
                            // support fragment manager, so a null one fails with error 23 before
                            // any request.
                            if (activity == null) {
                                notifyFailed(AdErrorFactory.create(23));
                                return;
                            }

                            long id = -1;
                            try {
                                String sid = config.getIdArray()[0];
                                // "456" parses to 456; a missing or non-numeric id fails the load
                                // and returns before a scene is built.
                                id = Long.parseLong(sid);
                            } catch (Throwable throwable) {
                                notifyFailed(AdErrorFactory.create("KuaishouSplash","Long.parseLong Throwable"));
                                return;
                            }

                            KsScene scene = new KsScene.Builder(id).build(); // 此处填入快手平台上申请的代码位ID

                            // The splash request is made only when the SDK returns a load manager.
                            if (KsAdSDK.getLoadManager() != null) {
                                KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                                    /**
                                     * 请求开屏广告回调失败
                                     * @param code 错误码
                                     * @param msg 错误信息
                                     */
                                    @Override
                                    public void onError(int code, String msg) {
                                        AcbLog.debug("Kuaishou Splash onError ====> errorCode = " + code + " errorMsg = " + msg);
                                        // The SDK message becomes the error text; the code is only
                                        // logged.
                                        notifyFailed(AdErrorFactory.create("KuaishouSplash",msg));
                                    }

                                    /**
                                     * 开屏广告物料成功返回以及渲染回调
                                     */
                                    @Override
                                    public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ad) {
                                        // A null ad is reported as "No fill".
                                        if (ad == null) {
                                            notifyFailed(AdErrorFactory.create("KuaishouSplash", "No fill"));
                                            return;
                                        }
                                        //当有广告看时的回调
                                        Fragment fragment = ad.getFragment(new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                                            @Override
                                            public void onAdClicked() {
                                                AcbLog.debug("AcbKuaishouSplashAd", "onAdClicked");
                                                notifyAdClicked(KuaishouSplashAd.this);
                                            }

                                            @Override
                                            public void onAdShowEnd() {
                                                AcbLog.debug("AcbKuaishouSplashAd", "onAdShowEnd");
                                                // A normal end of the splash is reported as a
                                                // dismissal, the same event a skip produces below.
                                                notifyAdDissmissed(KuaishouSplashAd.this);
                                            }

                                            @Override
                                            public void onAdShowError(int i, String s) {
                                                AcbLog.debug("AcbKuaishouSplashAd", "onAdShowError");
                                                // A display error after a successful load goes
                                                // through notifyFailed, the same path as a load
                                                // failure.
                                                notifyFailed(AdErrorFactory.create("KuaishouSplash", s));
                                            }

                                            @Override
                                            public void onAdShowStart() {
                                                AcbLog.debug("AcbKuaishouSplashAd", "onAdShowStart");
                                                notifyAdDisplayed(KuaishouSplashAd.this);

                                            }

                                            @Override
                                            public void onSkippedAd() {
                                                AcbLog.debug("AcbKuaishouSplashAd", "onSkippedAd");
                                                // Skipping is reported as a dismissal, so listeners
                                                // cannot tell a skip from a normal end.
                                                notifyAdDissmissed(KuaishouSplashAd.this);
                                            }
                                        });
                                        try {
                                            // Inflated with no parent; the layout must contain
                                            // content_splash_ad_container, which the transaction
                                            // below fills with the ad fragment.
                                            FrameLayout frameLayout = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.splash_container, null);
                                            // The fragment goes through the support
                                            // FragmentManager, so this path needs a
                                            // FragmentActivity; another activity fails the load.
                                            if (activity instanceof FragmentActivity) {
                                                FragmentTransaction transaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
                                                transaction.replace(R.id.content_splash_ad_container, fragment);
                                                // commit only schedules the transaction, so the
                                                // layout is already attached to the container by the
                                                // time the fragment is placed into it.
                                                transaction.commit();
                                                // The container's existing views are removed first
                                                // so the splash layout becomes its only child.
                                                container.removeAllViews();
                                                container.addView(frameLayout);
                                            } else {
                                                notifyFailed(AdErrorFactory.create("KuaishouSplash", "needs a FragmentActivity"));
                                            }
                                        } catch (Throwable throwable) {
                                            AcbLog.debug("AcbKuaishouSplashAd", "Throwable：" + throwable);

                                            // Errors from inflating the layout, casting it or
                                            // running the fragment transaction are reported with
                                            // the throwable's message.
                                            notifyFailed(AdErrorFactory.create("KuaishouSplash",throwable.getMessage()));
                                        }
                                    }
                                });
                            }

                        }
                        else{
                            // Reached when the SDK is still not initialized after the attempt; the
                            // error is built from the adapter name alone.
                            notifyFailed(AdErrorFactory.create(config.getAdapterName()));
                        }
                    }
                });
    }
}
