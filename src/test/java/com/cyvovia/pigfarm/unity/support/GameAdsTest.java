/*
 * Calls NativeAPI ad entry points against the app and game activity from GameTestBase, settling
 * pending work before checking results. Interstitials depend on
 * PigFarmApplication.interstitialSwitch and on canShowAdForLVU, which turns false after a show.
 * Native and round ads are added as children of the player view. The reward video opens
 * RewardVideoActivity, which sends the reward message to UnityPlayer and finishes.
 */
package com.cyvovia.pigfarm.unity.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestHttpServer.settle;

import android.content.Intent;
import android.view.ViewGroup;

import com.cyvovia.pigfarm.PigFarmApplication;
import com.cyvovia.pigfarm.common.reward.RewardVideoActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import testsupport.GameTestBase;
import net.vallara.ads.interstitialad.NativeInterstitial.AcbNativeInterstitialActivity;

@RunWith(RobolectricTestRunner.class)
public class GameAdsTest extends GameTestBase {

    @Test
    public void interstitialsShowWhileTheSwitchIsOnAndNotTooOften() throws Exception {
        PigFarmApplication.interstitialSwitch = 0;
        NativeAPI.showInterstitial("spot1");
        // With the switch at 0, showInterstitial starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        PigFarmApplication.interstitialSwitch = 1;
        assertTrue(NativeAPI.canShowAdForLVU());
        NativeAPI.showInterstitial("spot1");
        List<String> texts = ShellTest.openedPage("game_interstitial");
        assertEquals(AcbNativeInterstitialActivity.class.getSimpleName(), texts.get(0));
        assertTrue(texts.toString(), texts.contains("Kuaishou ad 90010003"));
        // A shown interstitial makes canShowAdForLVU false, so the call for spot2 starts nothing
        // even after settling.
        assertFalse(NativeAPI.canShowAdForLVU());
        settle();
        NativeAPI.showInterstitial("spot2");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theGamesNativeAndRoundAdsShowOverTheGame() {
        NativeAPI.hideLoading();
        // The player view is the first child of the game's content view. Counting its children
        // measures the ad views added over the game.
        ViewGroup player = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        int views = player.getChildCount();
        NativeAPI.logEventNativeADWillShow("level_end");
        NativeAPI.showGameNativeAd("P_Express", 0.5f);
        settle();
        // The native ad adds one view and fills nativeAdView.
        assertEquals(views + 1, player.getChildCount());
        assertTrue(game.nativeAdView.getChildCount() > 0);

        NativeAPI.showGameRoundAd("P_Express");
        settle();
        assertEquals(views + 2, player.getChildCount());
        NativeAPI.hideGameRoundAdView();
        // Hiding the round ad removes its view at once and clears roundAdView, while the native
        // ad's view stays.
        assertEquals(views + 1, player.getChildCount());
        assertNull(game.roundAdView);
    }

    @Test
    public void theRewardVideoPlaysAndTheGameHearsOfTheReward() {
        // The current size marks where this test's messages begin, so earlier messages do not
        // affect the assertion.
        int heard = UnityPlayer.sentMessages.size();
        NativeAPI.showRewardVideo("home");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(RewardVideoActivity.class.getName(), page.getComponent().getClassName());
        // The video activity is built from the started intent. After settling it has sent the
        // rewarded message for "home" and is finishing.
        RewardVideoActivity video = Robolectric.buildActivity(RewardVideoActivity.class, page).setup().get();
        settle();
        assertEquals("RewardVideo.OnRewarded(home)", UnityPlayer.sentMessages.get(heard));
        assertTrue(video.isFinishing());
    }
}
