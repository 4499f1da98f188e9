/*
 * Extends the Unity player activity and layers plain views over mUnityPlayer, the container that
 * holds the game. onCreate adds a full-screen loading label and registers itself with NativeAPI,
 * and unityViewReady later drops the label. Each ad method keeps at most one view per slot,
 * destroying and removing the previous view before it adds the next. onDestroy releases the
 * NativeAPI registration only if it still points at this instance.
 */
package com.cyvovia.pigfarm.unity.support;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import android.view.ViewGroup;

import com.selvivo.view.RoundCornerContainer;
import com.unity3d.player.UnityPlayerActivity;

import net.vallara.ads.expressad.AcbExpressAdView;
import sdk.core.ads.express.AdLoaderManager;

/**
 * The launcher: it hosts the game and hands itself to NativeAPI. A loading cover stays over the
 * game until the game says its view is ready; the game's native and round ads show over it.
 */
public class UnitySupportPlayerActivity extends UnityPlayerActivity {

    /** The player's real-name verification: 1 once it is done. */
    public static int realNameStatue;

    public View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView loading = new TextView(this);
        loading.setText("Loading...");
        loading.setTextColor(Color.WHITE);
        loading.setTextSize(22);
        loading.setGravity(Gravity.CENTER);
        loading.setBackgroundColor(Color.rgb(40, 40, 60));
        loadingView = loading;
        // The label is added after super.onCreate, so it sits above the game's view in the frame
        // until removed.
        mUnityPlayer.addView(loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        NativeAPI.setGameActivity(this);
    }

    /** The game's view is ready: the loading cover goes. */
    public void unityViewReady() {
        // Clearing the field makes any later call do nothing.
        if (loadingView != null) {
            mUnityPlayer.removeView(loadingView);
            loadingView = null;
        }
    }

    public AcbExpressAdView nativeAdView;
    public View roundAdView;

    /** Shows the express ad of the placement across the game, its top at x of the screen height. */
    public void showGameNativeAd(String placement, float x) {
        removeAd(nativeAdView);
        AdLoaderManager.getInstance().activatePlacements(placement);
        nativeAdView = new AcbExpressAdView(this, placement);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // x is a fraction of the screen height: on a screen 2000 pixels tall, x = 0.25 puts the
        // ad's top 500 pixels down.
        params.topMargin = (int) (x * getResources().getDisplayMetrics().heightPixels);
        mUnityPlayer.addView(nativeAdView, params);
    }

    /** Shows the express ad of the placement in a small round-cornered frame at the top right. */
    public void showGameRoundAd(String placement) {
        // Only one round ad is kept, so the old frame is destroyed and removed first.
        hideGameRoundAdView();
        AdLoaderManager.getInstance().activatePlacements(placement);
        // 120 dp converted to pixels: at density 3.0 the square frame is 360 by 360 pixels.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        RoundCornerContainer frame = new RoundCornerContainer(this, null);
        frame.addView(new AcbExpressAdView(this, placement));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        mUnityPlayer.addView(frame, params);
        roundAdView = frame;
    }

    public void hideGameRoundAdView() {
        removeAd(roundAdView);
        roundAdView = null;
    }

    private void removeAd(View view) {
        if (view == null) {
            return;
        }
        // The native slot holds the ad view itself, while the round slot holds a frame whose first
        // child is the ad view. Both are unwrapped so the ad is destroyed before its view leaves
        // the layout.
        AcbExpressAdView adView = view instanceof AcbExpressAdView ? (AcbExpressAdView) view
                : (AcbExpressAdView) ((ViewGroup) view).getChildAt(0);
        adView.destroy();
        mUnityPlayer.removeView(view);
    }

    @Override
    protected void onDestroy() {
        // The registration is released only if no newer instance has replaced it, so a late
        // destroy of an old activity does not clear the current one.
        if (NativeAPI.gameActivity == this) {
            NativeAPI.releaseGameActivity();
        }
        super.onDestroy();
    }
}
