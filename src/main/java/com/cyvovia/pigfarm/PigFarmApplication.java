/*
 * Runs the app's start-up in onCreate and holds process-wide static state that other code reads
 * and writes. Order matters: the remote fetch starts before any config read, flurryTracker exists
 * before SessionCallbacks is registered, and the ad SDK is initialised before placements are
 * activated. Server config, the profile and game data are then requested. The profile fills
 * shareArgument and the customer user id when it arrives; a failure leaves the defaults in place.
 */
package com.cyvovia.pigfarm;

import android.app.Activity;

import com.cyvovia.pigfarm.common.http.api.bean.UserProfileBean;
import com.cyvovia.pigfarm.data.DataManager;
import com.tormerio.app.framework.HSApplication;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import app.analytics.appsflyer.AppsFlyerTracker;
import app.analytics.flurry.FlurryTracker;
import app.analytics.setup.AnalyticsSetup;
import app.network.api.UserAccountManager;
import app.remoteconfig.RemoteConfig;
import autopilot.core.AutopilotSdk;
import autopilot.core.InitConfig;
import autopilot.core.tracking.ForegroundWatcher;
import base.game.app.common.ads.InterstitialAdManager;
import base.game.app.common.ads.NativeAdManager;
import base.game.app.common.config.ServerConfigManager;
import base.game.app.common.http.core.callback.HttpCallback;
import lib.utils.data.prefs.AppPreferences;
import net.vallara.AcbAds;
import net.vallara.ads.interstitialad.AcbInterstitialAdManager;
import net.vallara.ads.rewardad.AcbRewardAdManager;
import net.vallara.common.analytics.publisher.AcbPublisherMgr;
import sdk.core.ads.express.AdLoaderManager;

/**
 * The game's application. At start it sets up the config (and fetches its remote part), the
 * autopilot SDK, analytics (a Flurry session while an activity is started, AppsFlyer, the
 * publisher data), the ad SDK and its placements, and loads the server config, the player's
 * profile and the game's data. It holds the state NativeAPI reads.
 */
public class PigFarmApplication extends HSApplication {

    public static Collection<String> installedPromotionApps = new HashSet<>();
    public static int unfinishedTaskCount;
    public static boolean isNewUserFirstLogin;
    public static int withdrawBackValue;
    public static String withdrawSource = "";
    public static String shareArgument = "";
    public static int interstitialSwitch;
    public static String userChannel = "";
    public static long gameStartTime;
    public static FlurryTracker flurryTracker;

    private DataManager dataManager;

    @Override
    public void onCreate() {
        super.onCreate();
        gameStartTime = System.currentTimeMillis();
        RemoteConfig.fetchRemote(false);
        AppPreferences prefs = AppPreferences.open(this, "pig_farm");
        // This is true only when no first_login value was stored. The value is rewritten with this
        // start's time on every launch, so only the first launch after install or a data wipe sees
        // true.
        isNewUserFirstLogin = prefs.getString("first_login", null) == null;
        prefs.putString("first_login", String.valueOf(gameStartTime));
        // A missing InterstitialSwitch gives 1.
        interstitialSwitch = RemoteConfig.getIntOrDefault(1, "Application", "Ads", "InterstitialSwitch");

        AutopilotSdk.getInstance().initialize(new InitConfig.InitConfigBuilder(this, Arrays.asList("pigfarm")).build());
        // The tracker is created before the lifecycle callbacks are registered, because
        // SessionCallbacks calls it on the first activity start. Until this line, AnalyticsLogger
        // drops events.
        flurryTracker = new FlurryTracker(this, true);
        registerActivityLifecycleCallbacks(new SessionCallbacks());
        AppsFlyerTracker.startTracking();
        AnalyticsSetup.initialize(this);
        // The channel is the publisher data's install mode name in lower case.
        userChannel = AcbPublisherMgr.publisherData.installMode.name().toLowerCase();

        // The ad SDK is initialised before any placement is activated or preloaded.
        AcbAds.getInstance().initialize(this);
        // Placement names are read from the config as it stands during onCreate.
        AcbInterstitialAdManager.getInstance().activatePlacements(InterstitialAdManager.placement());
        AcbInterstitialAdManager.getInstance().preload(1, InterstitialAdManager.placement());
        AdLoaderManager.getInstance().activatePlacements(NativeAdManager.placement());
        String rewardPlacement = RemoteConfig.getString("Application", "Ads", "RewardVideo");
        AcbRewardAdManager.getInstance().activatePlacements(rewardPlacement);
        AcbRewardAdManager.getInstance().preload(1, rewardPlacement);

        // There is no callback, so the answer is only stored for later getConfig and getShareText
        // calls.
        ServerConfigManager.getInstance().load(null);
        UserAccountManager.getInstance().loadProfile(new HttpCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean profile) {
                shareArgument = profile.getInviteCode();
                setCustomerUserId(profile.getUserId());
            }

            @Override
            public void onFailure(String message) {
            }
        });
        // The data manager is created last, after all the requests above have been started.
        dataManager = new DataManager(this);
    }

    public String getWechatId() {
        return UserAccountManager.getInstance().getWechatId();
    }

    /** Whether the remote part of the config has arrived. */
    public boolean isConfigReady() {
        // RemoteVersion reads 0 while missing, so false means the remote part has not arrived and
        // any positive version means it has.
        return RemoteConfig.getIntOrDefault(0, "libCommons", "RemoteConfig", "RemoteVersion") > 0;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    /** Keeps a Flurry session open while any of the app's activities is started. */
    private static class SessionCallbacks extends ForegroundWatcher {

        SessionCallbacks() {
            super(Collections.singletonList("flurry"));
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The flag is read before super updates its state, so the comparison sees the change
            // this start makes. A session opens only when isForeground goes from false to true.
            boolean wasForeground = isForeground();
            super.onActivityStarted(activity);
            if (!wasForeground) {
                flurryTracker.startSession(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Likewise, a session ends only on the stop that turns isForeground from true to
            // false. Moves between the app's own activities that keep it true leave the session
            // open.
            boolean wasForeground = isForeground();
            super.onActivityStopped(activity);
            if (wasForeground && !isForeground()) {
                flurryTracker.endSession();
            }
        }
    }
}
