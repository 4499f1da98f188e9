/* Stand-in for the Kuaishou SDK's loader (see KsAdSDK). */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class KsLoadManager {

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    private interface Answer {
        void loaded();
    }

    private static void answer(final KsScene scene, final Answer answer, final ErrorSink errors) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                System.out.println("[Kuaishou] load posId " + scene.posId);
                // This stub checks only that the id is positive and never goes to the network; the
                // Kuaishou SDK asks its servers, which may answer with no ad.
                if (scene.posId <= 0) {
                    errors.onError(40003, "invalid posId " + scene.posId);
                } else {
                    answer.loaded();
                }
            }
        });
    }

    private interface ErrorSink {
        void onError(int code, String msg);
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        answer(scene, () -> listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd(scene.posId))), listener::onError);
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        answer(scene, () -> listener.onFullScreenVideoAdLoad(Collections.singletonList(new KsFullScreenVideoAd(scene.posId))), listener::onError);
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        answer(scene, () -> listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.posId)), listener::onError);
    }

    public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
        answer(scene, () -> listener.onNativeAdLoad(Collections.singletonList(new KsNativeAd(scene.posId))), listener::onError);
    }
}
