/*
 * onCreate looks up the rewarded-video placement name in remote config, takes at most one ready ad
 * from AcbRewardAdManager, and queues a preload of one more. When a rewarded ad is ready it is
 * shown, and its reward callback sends the source string to the game's RewardVideo object and
 * closes the page. Otherwise the page only says no video is ready and stays open.
 */
package com.cyvovia.pigfarm.common.reward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvovia.pigfarm.common.PageActivity;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import app.ads.core.ad.LoadedAd;
import app.ads.core.ad.RewardedAd;
import app.remoteconfig.RemoteConfig;
import net.vallara.ads.rewardad.AcbRewardAdManager;

/**
 * Plays a rewarded video from the placement Application/Ads/RewardVideo, and tells the game
 * (RewardVideo.OnRewarded with the source) once the reward is earned.
 */
public class RewardVideoActivity extends PageActivity {

    public static void start(Activity activity, String source) {
        activity.startActivity(new Intent(activity, RewardVideoActivity.class).putExtra("source", source));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String source = getIntent().getStringExtra("source");
        String placement = RemoteConfig.getString("Application", "Ads", "RewardVideo");
        AcbRewardAdManager manager = AcbRewardAdManager.getInstance();
        List<LoadedAd> ads = manager.fetchAds(placement, 1);
        // The preload runs before the readiness check, so even a visit with nothing to show
        // refills the placement for the next try.
        manager.preload(1, placement);
        if (ads.isEmpty() || !(ads.get(0) instanceof RewardedAd)) {
            showPage("Rewarded video", "No video is ready, try again soon");
            return;
        }
        showPage("Rewarded video", "Watch the video to get your reward (" + source + ")");
        ((RewardedAd) ads.get(0)).show(this, new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage("RewardVideo", "OnRewarded", source);
                finish();
            }
        });
    }
}
