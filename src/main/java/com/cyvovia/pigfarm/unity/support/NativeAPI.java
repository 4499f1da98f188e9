/*
 * Static bridge between the game layer and the Android side: page launches, ads, sharing,
 * analytics, feature switches and data lookups, with results returned as primitives or JSON
 * strings. The shared host activity is set through setGameActivity and cleared by
 * releaseGameActivity. Many methods that need it return early while it is null. The withdraw flow
 * runs withDraw, then OldHttpReq, then the UserAccountManager callback, which on success records
 * today's date that isCanNewComerWithDraw later checks. setDisplayCutoutInfo stores the cutout,
 * density and aspect ratio that getSafeAreaInsets reads. Most switches read RemoteConfig with a
 * default, or RemoteConfigManager, and several are forced off in preview mode.
 */
package com.cyvovia.pigfarm.unity.support;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.idiom.tjj.cn.R;
import com.tormerio.app.framework.HSApplication;
import com.cyvovia.pigfarm.PigFarmApplication;
import com.cyvovia.pigfarm.common.http.api.bean.WithdrawBean;
import com.cyvovia.pigfarm.common.reward.RewardActivity;
import com.cyvovia.pigfarm.common.reward.RewardVideoActivity;
import com.cyvovia.pigfarm.feedback.FeedbackActivity;
import com.cyvovia.pigfarm.profile.InvitationCodeActivity;
import com.cyvovia.pigfarm.profile.ProfileActivity;
import com.cyvovia.pigfarm.profile.SettingsActivity;
import com.cyvovia.pigfarm.profile.WithdrawActivity;
import com.cyvovia.pigfarm.task.TaskActivity;

import base.game.app.common.ads.InterstitialAdManager;
import base.game.app.common.ads.NativeAdManager;
import base.game.app.common.analytics.AnalyticsLogger;
import base.game.app.common.config.AppConfigManager;
import base.game.app.common.config.ServerConfigManager;
import app.network.api.UserAccountManager;
import base.game.app.common.http.core.callback.HttpCallback;
import base.game.app.common.utils.CalendarEventHelper;
import base.game.app.common.utils.CalendarPermissionHelper;
import base.game.app.common.utils.DataSerializer;
import base.game.app.common.utils.DeviceModelChecker;
import base.game.app.common.utils.MarketHelper;
import base.game.app.common.utils.PreviewChecker;
import base.game.app.common.utils.RemoteConfigManager;
import base.game.app.common.utils.TaskReporter;
import base.game.app.device.AppInstallChecker;
import base.game.app.promotion.PromotionAppInstaller;
import base.share.wechat.sdk.api.manager.WeChatShareManager;
import base.ui.util.PermissionRequester;
import base.ui.util.ToastUtil;
import app.remoteconfig.RemoteConfig;
import lib.utils.data.prefs.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the state below belongs to the process rather than to any instance
 * and lasts until it is overwritten or released.
 */
public class NativeAPI {

    /**
     * The host activity, used as the Context for intents, toasts, ads and preferences. It is null
     * before setGameActivity and after releaseGameActivity. Callers of methods that use it without
     * a null check (openFeedback, showInputCodeInvite, isCanNewComerWithDraw, showRedPacketReward)
     * must make sure it is set.
     */
    public static UnitySupportPlayerActivity gameActivity;
    /**
     * Written only by setCoinAddAndTotal in this class; nothing here reads it back.
     */
    public static int coinAdd;
    public static int coinTotal;
    /**
     * Height-to-width style ratio that decides the extra top inset in getSafeAreaInsets. The
     * default is below the 1.9 threshold, so no extra is added until setDisplayCutoutInfo supplies
     * a larger ratio.
     */
    public static float screenRatio = 1.7786666f;
    /**
     * Divisor that turns cutout pixel insets into the units returned by getSafeAreaInsets. The
     * default of 1 returns raw pixels. A density of 0 would turn any nonzero inset into
     * Integer.MAX_VALUE after the int cast.
     */
    public static float density = 1;
    /**
     * Only the first non-null cutout passed to setDisplayCutoutInfo is kept; later calls never
     * replace it.
     */
    public static DisplayCutout displayCutout = null;
    /**
     * Reward-type codes passed as the type argument of RewardActivity.start by the three
     * startRewardPage variants.
     */
    public final static int TYPE_COIN = 1;
    public final static int TYPE_HP = 2;

    public final static int TYPE_PHONE_PIECE = 3;

    public static boolean weChatInstalled() {
        return WeChatShareManager.getInstance().isWeChatInstalled();
    }

    /**
     * True if the install checker finds the package or if it is in the application's set of
     * installed promotion apps. Any exception from the check, for example while gameActivity is
     * null, is printed and reported as not installed.
     */
    public static boolean isAppInstalled(String packageName) {
        try {
            return AppInstallChecker.isInstalled(gameActivity, packageName, "com.cyvovia.pigfarm.unity.support.UnitySupportPlayerActivity")
                    || PigFarmApplication.installedPromotionApps.contains(packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void setGameActivity(UnitySupportPlayerActivity gameActivity) {
        NativeAPI.gameActivity = gameActivity;
    }

    public static int unFinishTasks() {
        return PigFarmApplication.unfinishedTaskCount;
    }

    public static void releaseGameActivity() {
        gameActivity = null;
    }

    public static boolean isNewUserFirstLogin() {
        return PigFarmApplication.isNewUserFirstLogin;
    }

    public static void showToast(String text) {
        ToastUtil.show(text);
    }

    public static void showErrorLogDialog(String reason, String errorStack) {
    }

    public static void showToastDebug(String text) {
    }

    /**
     * Sends a withdraw request for the given amount, widened to float. The anonymous callback
     * handles both the network failure and the server's business code.
     */
    public static void OldHttpReq(int amount) {
        HttpCallback callback = new HttpCallback<WithdrawBean>() {
            @Override
            public void onFailure(String errorMessage) {
                // Transport or request failure: the raw error message is shown without mapping.
                Toast.makeText(HSApplication.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(WithdrawBean response) {
                // Read when the response arrives, not when the request is sent, so a change to
                // withdrawBackValue in between is what gets reported.
                int extraValue = PigFarmApplication.withdrawBackValue;
                // Code 0 is the only success path. Any other code, including known failure codes,
                // goes to WithDrawCodeCall.
                if (response.getCode() == 0) {
                    AnalyticsLogger.logEvent("withdraw_success", "value2", amount);
                    SharedPreferences.Editor sp = HSApplication.getContext().getSharedPreferences("shared", Context.MODE_PRIVATE).edit();
                    Calendar calendar = Calendar.getInstance();
                    Date now = calendar.getTime();
                    // Produces a zero-padded year_month_day string in the device's default time
                    // zone. isCanNewComerWithDraw builds the same format, so both strings compare
                    // equal within one calendar day.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");
                    String currentData = dateFormat.format(now);
                    sp.putString("last_withDrawTime", currentData);
                    // commit writes synchronously, so the date is stored before the game is told
                    // of success; its boolean result is ignored.
                    sp.commit();
                    // The game receives the extra value as a decimal string, e.g. 5 becomes "5".
                    UnityHttpSupport.instance.withDrawBackSuccess(String.valueOf(extraValue));
                } else {
                    WithDrawCodeCall(response.getCode(), response.getMessage());
                }
            }
        };
        UserAccountManager.getInstance().withdraw((float) amount, callback);
    }

    /**
     * Maps each listed server code to its own string resource. Any other code falls back to the
     * server-supplied message, so an unknown code still shows text from the server.
     */
    public static void WithDrawCodeCall(int code, String msg) {
        Toast toast;
        switch (code) {
            case 50701:
                toast = Toast.makeText(HSApplication.getContext(), R.string.withdraw_failure_50701, Toast.LENGTH_SHORT);
                break;
            case 50702:
                toast = Toast.makeText(HSApplication.getContext(), R.string.withdraw_failure_50702, Toast.LENGTH_SHORT);
                break;
            case 50703:
                toast = Toast.makeText(HSApplication.getContext(), R.string.withdraw_failure_50703, Toast.LENGTH_SHORT);
                break;
            case 50704:
                toast = Toast.makeText(HSApplication.getContext(), R.string.withdraw_failure_50704, Toast.LENGTH_SHORT);
                break;
            case 50705:
                toast = Toast.makeText(HSApplication.getContext(), R.string.withdraw_failure_50705, Toast.LENGTH_SHORT);
                break;
            case 50706:
                toast = Toast.makeText(HSApplication.getContext(), R.string.withdraw_failure_50706, Toast.LENGTH_SHORT);
                break;
            case 50707:
                toast = Toast.makeText(HSApplication.getContext(), R.string.withdraw_failure_50707, Toast.LENGTH_SHORT);
                break;
            case 50717:
                toast = Toast.makeText(HSApplication.getContext(), R.string.withdraw_failure_50717, Toast.LENGTH_SHORT);
                break;
            case 40002:
                toast = Toast.makeText(HSApplication.getContext(), R.string.withdraw_failure_40002, Toast.LENGTH_SHORT);
                break;
            default:
                // Fallback for codes not listed above; msg is shown as given.
                toast = Toast.makeText(HSApplication.getContext(), msg, Toast.LENGTH_SHORT);
                break;
        }
        toast.show();
    }


    /**
     * Passes the caller's profile details through as extras to the withdraw page and logs the
     * click only after the activity has been started.
     */
    public static void startCashWithdrawPage(String headImageUrl, String userName, boolean isWeixinBind) {
        if (gameActivity == null) {
            return;
        }

        Intent intent = new Intent(gameActivity, WithdrawActivity.class);

        intent.putExtra("headImageUrl", headImageUrl);
        intent.putExtra("userName", userName);
        intent.putExtra("isWeixinBind", isWeixinBind);

        gameActivity.startActivity(intent);

        AnalyticsLogger.logEvent("UserCenter_Withdraw_Click");
    }

    /**
     * Same as the overload above but with an empty head image URL and user name and a not-bound
     * flag, so the page must fetch or hide these itself.
     */
    public static void startCashWithdrawPage() {
        if (gameActivity == null) {
            return;
        }

        Intent intent = new Intent(gameActivity, WithdrawActivity.class);

        intent.putExtra("headImageUrl", "");
        intent.putExtra("userName", "");
        intent.putExtra("isWeixinBind", false);

        gameActivity.startActivity(intent);

        AnalyticsLogger.logEvent("UserCenter_Withdraw_Click");
    }

    /**
     * Stores the entry point of the withdraw flow in the application's static field; this class
     * only writes it.
     */
    public static void cacheWithdrawSource(String source) {
        PigFarmApplication.withdrawSource = source;
    }

    /**
     * Thin entry point kept separate from the request code; all work happens in OldHttpReq.
     */
    public static void withDraw(int withDrawAmount) {
        OldHttpReq(withDrawAmount);
    }

    // Withdrawing needs a bound WeChat account and is allowed once per day
    public static boolean isCanNewComerWithDraw() {
        String wechatId = ((PigFarmApplication) HSApplication.instance).getWechatId();
        // Blocks only when both binding signals are missing: a true wechatBound flag or a
        // non-empty stored id is enough to continue.
        if (!ProfileActivity.wechatBound && TextUtils.isEmpty(wechatId)) {
            Toast.makeText(gameActivity, R.string.withdraw_not_bind_wechat, Toast.LENGTH_SHORT).show();
            return false;
        }

        SharedPreferences sp = gameActivity.getSharedPreferences("shared", Context.MODE_PRIVATE);
        Date now = Calendar.getInstance().getTime();
        String currentData = new SimpleDateFormat("yyyy_MM_dd").format(now);
        // A missing key yields "", which never equals a formatted date, so a user who has never
        // withdrawn passes. Any stored date other than today's also passes.
        if (!sp.getString("last_withDrawTime", "").equals(currentData)) {
            return true;
        }

        // Same-day repeat: reuses the 50705 failure text rather than a separate message.
        Toast.makeText(gameActivity, R.string.withdraw_failure_50705, Toast.LENGTH_SHORT).show();
        return false;
    }

    public static void startProfilePage(String headImageUrl, String userName, boolean isWeixinBind) {
        if (gameActivity == null) {
            return;
        }

        Intent intent = new Intent(gameActivity, ProfileActivity.class);

        intent.putExtra("headImageUrl", headImageUrl);
        intent.putExtra("userName", userName);
        intent.putExtra("isWeixinBind", isWeixinBind);

        gameActivity.startActivity(intent);
    }

    /**
     * Unlike the three-argument variant, this one sends only the bind flag, derived from whether
     * UserAccountManager holds a non-empty WeChat id; no head image or name extras are added.
     */
    public static void startProfilePage() {
        if (gameActivity == null) {
            return;
        }

        Intent intent = new Intent(gameActivity, ProfileActivity.class);

        intent.putExtra("isWeixinBind", !TextUtils.isEmpty(UserAccountManager.getInstance().getWechatId()));

        gameActivity.startActivity(intent);
    }

    public static void startSettingPage() {
        if (gameActivity == null) {
            return;
        }

        Intent intent = new Intent(gameActivity, SettingsActivity.class);

        gameActivity.startActivity(intent);
    }

    /**
     * A true result means the picture was handed to the share manager, not that sharing finished.
     * It is false when there is no activity or WeChat is not installed.
     */
    public static boolean wxSharePic(String fileName, boolean needCompress) {
        if (gameActivity == null) {
            return false;
        }

        if (!WeChatShareManager.getInstance().isWeChatInstalled()) {
            return false;
        }

        WeChatShareManager.getInstance().sharePicture(fileName, needCompress);

        return true;
    }

    public static boolean startWxShare(String text, boolean hasVariable) {
        if (gameActivity == null) {
            return false;
        }

        if (!WeChatShareManager.getInstance().isWeChatInstalled()) {
            return false;
        }

        // An empty or null caller text falls back to the server-configured share text.
        if (text == null || text.isEmpty()) {
            text = ServerConfigManager.getInstance().getShareText();
        }

        // The text is treated as a format pattern with shareArgument as its only argument, e.g.
        // "Join me %s" with "abc" gives "Join me abc". A pattern without a specifier is returned
        // unchanged.
        if (hasVariable) {
            text = text == null ? "" : text;
            text = String.format(text, PigFarmApplication.shareArgument);
        }

        WeChatShareManager.getInstance().shareText(text);
        return true;
    }

    /**
     * Defaults to true, so the popup shows unless the key is explicitly set to false.
     */
    public static boolean wxSharePopupSwitch() {
        return RemoteConfig.getBooleanOrDefault(true, "Application", "WeChatSharePopup");
    }


    public static void reportTask(int taskPos) {
        TaskReporter.getInstance().reportTask(taskPos);
    }

    public static boolean isCalendarOpen() {
        return RemoteConfigManager.isCalendarOpen();
    }

    /**
     * Preview mode forces this switch off before the remote value is consulted. The red-pack,
     * sign-ten and phone-lottery switches below follow the same rule.
     */
    public static boolean isNewComerTaskAutoOpen() {
        if (isInPreview()) {
            return false;
        }
        return RemoteConfigManager.isNewComerTaskAutoOpen();
    }

    public static boolean isRedpackActOpoen() {
        if (PreviewChecker.isInPreview()) {
            return false;
        }
        return RemoteConfigManager.isRedpackActOpen();
    }

    public static boolean isSignTenOpen() {
        if (isInPreview()) {
            return false;
        }
        return RemoteConfigManager.isSignTenOpen();
    }

    public static boolean isActivityWindowPop() {
        return RemoteConfig.getBooleanOrDefault(false, "Application", "OperatingActivityPopWindow");
    }

    public static boolean isPhoneLotteryOpen() {
        if (isInPreview()) {
            return false;
        }
        return RemoteConfigManager.isPhoneLotteryOpen();
    }

    public static boolean isActivityAutoOpen() {
        // Same gating as the others, but the remote value is read first and the preview check runs
        // only when it is true.
        return RemoteConfigManager.isActivityAutoOpen() && !isInPreview();
    }

    public static void showInterstitial(String spotId) {

        // Ads from this entry point show only when the application-level switch is positive. Zero
        // or negative suppresses them silently.
        if (PigFarmApplication.interstitialSwitch > 0) {
            InterstitialAdManager.getInstance().show(gameActivity, spotId, true);
        }

    }

    public static void showInterstitialForRewardPage(String spotId) {
        // Skips the interstitialSwitch check and passes false as the third show argument, unlike
        // showInterstitial.
        InterstitialAdManager.getInstance().show(gameActivity, spotId, false);
    }

    public static boolean canShowAdForLVU() {
        return InterstitialAdManager.getInstance().canShowAd();
    }


    /**
     * Coin reward page; the caller decides whether it is an auto reward.
     */
    public static void startRewardPage(String type, double money, int coins, int bubbleCount, int bubbleBorder, String source, boolean isAutoReward) {
        if (gameActivity == null) {
            return;
        }

        RewardActivity.start(gameActivity, type, money, coins, bubbleCount, bubbleBorder, source, TYPE_COIN, isAutoReward);
    }


    /**
     * HP reward page; the auto-reward flag is fixed to true.
     */
    public static void startRewardPageWithHp(String type, double money, int coins, int bubbleCount, int bubbleBorder, String source) {
        if (gameActivity == null) {
            return;
        }

        RewardActivity.start(gameActivity, type, money, coins, bubbleCount, bubbleBorder, source, TYPE_HP, true);
    }

    public static void startRewardPagePhone(float rewardAmountInString) {
        if (gameActivity == null) {
            return;
        }

        // The float amount is passed as the money argument, coins and bubbles are zero, and the
        // source is the literal "source".
        RewardActivity.start(gameActivity, "", rewardAmountInString, 0, 0, 0, "source", TYPE_PHONE_PIECE, false);
    }

    /**
     * The caller's coin total is forwarded as the TotalCoins extra, and the click is logged after
     * launch.
     */
    public static void startTaskPage(int totalCoins) {
        if (gameActivity == null) {
            return;
        }

        Intent intent = new Intent(gameActivity, TaskActivity.class);

        intent.putExtra("TotalCoins", totalCoins);

        gameActivity.startActivity(intent);

        AnalyticsLogger.logEvent("Mainpage_Task_Click");
    }

    public static void openFeedback() {
        Intent intent = new Intent(gameActivity, FeedbackActivity.class);

        gameActivity.startActivity(intent);
    }

    /**
     * Cutout is first-write-wins, while ratio and density are overwritten on every call. A later
     * call with a different display therefore updates scaling but keeps the first cutout.
     */
    public static void setDisplayCutoutInfo(DisplayCutout displayCutout, float density, float screenRatio) {
        if (NativeAPI.displayCutout == null) {
            NativeAPI.displayCutout = displayCutout;
        }
        NativeAPI.screenRatio = screenRatio;
        NativeAPI.density = density;
    }

    /**
     * Returns "{}" when there is no activity. Otherwise it starts from all-zero insets, and on API
     * 28 and later fills them from the stored cutout, or else from the decor view's current root
     * insets. Each pixel inset is divided by density and rounded up, e.g. a top inset of 80 px at
     * density 2.75 gives ceil(29.09) = 30.
     */
    public static String getSafeAreaInsets() {
        JSONObject data = new JSONObject();

        if (gameActivity == null) {
            return data.toString();
        }

        try {
            data.put("bottom", 0);
            data.put("top", 0);
            data.put("left", 0);
            data.put("right", 0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DisplayCutout cutout = NativeAPI.displayCutout != null ?
                        NativeAPI.displayCutout :
                        gameActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();

                if (cutout != null) {
                    int top = (int) Math.ceil(cutout.getSafeInsetTop() / density);

                    // Only the top inset gets the extra 30. In the example above, a screenRatio of
                    // 2.0 turns 30 into 60, while a ratio of 1.8 leaves it at 30.
                    if (screenRatio >= 1.9f) {
                        top += 30;
                    }

                    data.put("bottom", (int) Math.ceil(cutout.getSafeInsetBottom() / density));
                    data.put("top", top);
                    data.put("left", (int) Math.ceil(cutout.getSafeInsetLeft() / density));
                    data.put("right", (int) Math.ceil(cutout.getSafeInsetRight() / density));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    /**
     * True exactly on the API levels where getSafeAreaInsets cannot read a cutout and returns
     * zeros, so the game must supply its own top margin there.
     */
    public static boolean shouldAddExtraTopSafeDistance() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }

    /**
     * Preview mode and negative config values both map to 0. For example -1 gives 0, while 2
     * outside preview gives 2.
     */
    public static int getUpgradeType() {
        int type = RemoteConfigManager.getUpgradeType();
        return isInPreview() ? 0 : (type < 0 ? 0 : type);
    }


    /**
     * Does nothing if name or downloadLink is empty. Otherwise the priority value goes to the
     * installer and is also saved under pref_downloading_pkg, so a later step can tell which
     * download is in progress.
     */
    public static void installPromotionApp(String name, String priority, String downloadLink) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(downloadLink)) return;

        PromotionAppInstaller.install(gameActivity, priority, downloadLink);
        AppPreferences.getDefault().putString("pref_downloading_pkg", priority);
    }

    public static void openMarket() {
        MarketHelper.openMarket(gameActivity, MarketHelper.getMarketPackageName(), null);
    }

    public static void setCoinAddAndTotal(int add, int total) {
        coinAdd = add;
        coinTotal = total;
    }

    /**
     * Forwards to the activity's unityViewReady; does nothing when no activity is set.
     */
    public static void hideLoading() {
        if (gameActivity == null) {
            return;
        }

        gameActivity.unityViewReady();
    }

    /**
     * The RemoteConfig getters take the default first, then the key path, e.g. a missing
     * Application/Guess/GuessOpenLevel yields 15.
     */
    public static int getGuessOpenLevel() {
        return RemoteConfig.getIntOrDefault(15, "Application", "Guess", "GuessOpenLevel");
    }

    public static boolean getJudgeAutoFit() {
        return RemoteConfigManager.getJudgeAutoFit();
    }

    public static int getJudgeBgmValue() {
        return RemoteConfigManager.getJudgeBgmValue();
    }

    public static boolean isJudgeOpen() {
        return RemoteConfigManager.isJudgeOpen();
    }

    public static boolean guessGameOptOriginWay() {
        return RemoteConfigManager.isGuessOptOriginWay();
    }

    public static boolean guessGameOptRemoveWordsNewStyle() {
        return RemoteConfigManager.isGuessOptRemoveWordsNewStyle();
    }


    public static boolean bIsShopStarOpen() {
        return RemoteConfig.getBooleanOrDefault(false, "Application", "RateSwitch");
    }

    public static boolean isOtherRecommendOpen() {
        return RemoteConfigManager.isOtherRecommendOpen();
    }

    public static boolean isOtherGuideOpen() {
        return RemoteConfigManager.isOtherGuideOpen();
    }

    /**
     * Missing RateLevel yields 3; paired with the RateSwitch check above.
     */
    public static int getShopStarShowLevel() {
        return RemoteConfig.getIntOrDefault(3, "Application", "RateLevel");
    }

    public static String getJudgeDifficultyConfig() {
        return RemoteConfigManager.getJudgeDifficultyConfig();
    }

    public static String getJudgeAutoDifficults() {
        return RemoteConfigManager.getJudgeAutoDifficults();
    }

    /**
     * Only a status of exactly 1 counts as verified; every other value reads as not verified.
     */
    public static boolean isRealNameOk() {
        return UnitySupportPlayerActivity.realNameStatue == 1;
    }

    public static int guessGameRewardVideoUnlockType() {
        return RemoteConfigManager.getGuessRewardVideoUnlockType();
    }

    /**
     * Any type of 0 or above enables unlocking, e.g. -1 is off and 0 is on.
     */
    public static boolean guessGameRewardVideoUnLock() {
        return guessGameRewardVideoUnlockType() >= 0;
    }

    public static int guessHintAnswerLimit() {
        return RemoteConfig.getIntOrDefault(3, "Application", "Guess", "HintLimitAnswer");
    }

    public static int guessHintRemoveLimit() {
        return RemoteConfig.getIntOrDefault(3, "Application", "Guess", "HintLimitRemove");
    }

    public static int guessNewQuestionTipShowMinLevel() {
        return RemoteConfig.getIntOrDefault(5, "Application", "Guess", "MinLevelTipShow");
    }


    public static boolean isNewpneumoniaOpen() {
        return RemoteConfig.getBooleanOrDefault(false, "Application", "NewpneumoniaSwitch");
    }

    public static boolean isKoiOpen() {
        return RemoteConfig.getBooleanOrDefault(false, "Application", "KoiSwitch");
    }

    public static boolean isPoetryOpen() {
        return RemoteConfigManager.isPoetryOpen();
    }

    public static boolean isRewardNative() {
        return RemoteConfigManager.isRewardNative();
    }


    public static boolean isCrossPromotionOpen() {
        return RemoteConfigManager.isCrossPromotionOpen();
    }

    /**
     * Preview mode or a false InviteSwitch returns false. When InviteSwitch is true, organic
     * users, whose channel contains "organic", get true as soon as InviteSwitchForOrganic is also
     * true, without asking the server. Everyone else gets RemoteConfigManager's value.
     */
    public static boolean isInviteRewardShareOpen() {
        boolean result = false;
        if (PreviewChecker.isInPreview()) {
            return false;
        }

        boolean normalSwitch = RemoteConfig.getBooleanOrDefault(false, "Application", "InviteSwitch");
        boolean organicSwitch = RemoteConfig.getBooleanOrDefault(false, "Application", "InviteSwitchForOrganic");
        if (normalSwitch) {
            if (organicSwitch && PigFarmApplication.userChannel.contains("organic")) {
                return true;
            }
            result = RemoteConfigManager.isInviteRewardShareOpen();
        }
        return result;
    }

    /**
     * Both the server switch and the client config switch must be on; the client key defaults to
     * false.
     */
    public static boolean isBubbleGame() {
        boolean isServerOn = RemoteConfigManager.isBubbleGameOpen();
        boolean isClientOn = RemoteConfig.getBooleanOrDefault(false, "Application", "BubbleConfigs", "Switch");
        return isServerOn && isClientOn;
    }

    public static boolean petRewardSwitch() {
        return RemoteConfigManager.isPetRewardOpen();
    }

    /**
     * Returns "" when no activity is set, the keyword is empty, or the lookup or serialization
     * throws. Otherwise it returns the data manager's result as JSON.
     */
    public static String getExplanation(String keyword) {
        if (gameActivity == null || TextUtils.isEmpty(keyword)) {
            return "";
        }
        try {
            return DataSerializer.toJson(((PigFarmApplication) gameActivity.getApplication()).getDataManager().getExplanation(keyword));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same fallbacks as getExplanation; id 0 is accepted and only negative ids are rejected.
     */
    public static String getQuestionById(int id) {
        if (gameActivity == null || id < 0) {
            return "";
        }
        try {
            return DataSerializer.toJson(((PigFarmApplication) gameActivity.getApplication()).getDataManager().getQuestion(id));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same fallbacks; the level is passed to the data manager as the lookup key.
     */
    public static String getBubbleDataById(int level) {
        if (gameActivity == null || level < 0) {
            return "";
        }
        try {
            return DataSerializer.toJson(((PigFarmApplication) gameActivity.getApplication()).getDataManager().getBubbleData(level));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Unlike the lookup methods above, this returns null rather than "" when no config has been
     * loaded.
     */
    public static String getServerConfig() {
        JsonElement config = ServerConfigManager.getInstance().getConfig();
        return config != null ? config.toString() : null;
    }

    public static int bubbleHintBtnLevel() {
        return RemoteConfig.getIntOrDefault(0, "Application", "BubbleConfigs", "HintShowLevel");
    }

    public static int bubbleAutoHintMaxLevel() {
        return RemoteConfig.getIntOrDefault(30, "Application", "BubbleConfigs", "AutoHintMaxLevel");
    }

    public static int bubbleShuffleBtnLevel() {
        return RemoteConfig.getIntOrDefault(20, "Application", "BubbleConfigs", "ShuffleShowLevel");
    }

    public static int bubbleCountOneBatch() {
        return RemoteConfig.getIntOrDefault(10, "Application", "BubbleConfigs", "BubbleCountOneBatch");
    }

    /**
     * Builds the cross-promotion JSON for the game from the Application/CrossPromotion node, with
     * per-field defaults when keys are missing. It returns "" if the node is absent or a
     * JSONException occurs.
     */
    public static String getCrossPromotionCfg() {
        JSONArray jsonArray;
        if (!RemoteConfig.exists("Application", "CrossPromotion")) {
            return "";
        } else {
            try {
                JSONObject crossPromotionOfUnity = new JSONObject();
                crossPromotionOfUnity.put("IsOpen", RemoteConfig.getBooleanOrDefault(false, "Application", "CrossPromotion", "IsOpen"));
                crossPromotionOfUnity.put("OpenLevel", RemoteConfig.getIntOrDefault(100, "Application", "CrossPromotion", "OpenLevel"));
                crossPromotionOfUnity.put("ShowDays", RemoteConfig.getIntOrDefault(10, "Application", "CrossPromotion", "ShowDays"));
                crossPromotionOfUnity.put("IntervalDays", RemoteConfig.getIntOrDefault(1, "Application", "CrossPromotion", "IntervalDays"));
                crossPromotionOfUnity.put("ReOpenDays", RemoteConfig.getIntOrDefault(1, "Application", "CrossPromotion", "ReOpenDays"));
                jsonArray = new JSONArray();
                crossPromotionOfUnity.put("Apps", jsonArray);
                List<Map> apps = (List<Map>) RemoteConfig.getList("Application", "CrossPromotion", "Apps");
                for (Map map : apps) {
                    JSONObject appInfo = new JSONObject();
                    // The app object is added to the array before it is filled; the array holds
                    // the same object, so the later puts still appear in the output.
                    jsonArray.put(appInfo);
                    // The raw value goes through String.valueOf, so a Boolean true or the string
                    // "true" gives true, while a missing key becomes "null" and therefore false.
                    appInfo.put("IsOpen", Boolean.valueOf(String.valueOf(map.get("IsOpen"))));
                    // Missing keys become the literal string "null" rather than being omitted.
                    appInfo.put("AppName", String.valueOf(map.get("AppName")));
                    appInfo.put("PackageName", String.valueOf(map.get("PackageName")));
                    appInfo.put("ApkUrl", String.valueOf(map.get("ApkUrl")));
                    JSONArray picUrlArray = new JSONArray();
                    appInfo.put("PicUrl", picUrlArray);
                    // A missing PicUrl gives an empty array, so the game always receives a PicUrl
                    // key for each app.
                    List<String> picUrls = map.get("PicUrl") == null ? new ArrayList<String>() : (List) map.get("PicUrl");
                    for (String picUrl : picUrls) {
                        picUrlArray.put(picUrl);
                    }
                }
                return crossPromotionOfUnity.toString();
            } catch (JSONException e) {
                Log.e("CROSS_PROMOTION", "交叉推广配置解析错误(Application/CrossPromotion)");
                e.printStackTrace();
                return "";
            }
        }
    }

    public static int getCrossPromotionPicId() {
        return RemoteConfigManager.getCrossPromotionPicId();
    }

    public static long getGameStartTime() {
        return PigFarmApplication.gameStartTime;
    }

    public static void showRedPacketReward(int rewardType, int rewardAmount, String enterWay) {
        RewardActivity.showRedPacket(gameActivity, rewardType, rewardAmount, enterWay);
    }

    public static void showRewardVideo(String source) {
        if (gameActivity == null) {
            return;
        }

        RewardVideoActivity.start(gameActivity, source);
    }

    public static void logErrorInfoToES(int type, String error) {
        AnalyticsLogger.logError(type, error);
    }

    /**
     * The params string must be a JSON object. If parsing fails, the event is still logged with
     * null attributes instead of being dropped.
     */
    public static void logEvent(String eventName, String params) {
        JSONObject attrs;
        try {
            attrs = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
            attrs = null;
        }
        AnalyticsLogger.logEvent(eventName, attrs);
    }

    /**
     * Logs coins_add without a type key, because the three-argument overload skips empty or null
     * types.
     */
    public static void logEventCoinAdd(String source, int addNum) {
        logEventCoinAdd(source, addNum, null);
    }

    /**
     * For example, source "sign" with addNum 50 gives {"source":"sign","add_num2":50}, and type is
     * added only when non-empty.
     */
    public static void logEventCoinAdd(String source, int addNum, String type) {
        JSONObject attrs = new JSONObject();
        try {
            attrs.put("source", source);
            attrs.put("add_num2", addNum);
            if (!TextUtils.isEmpty(type)) {
                attrs.put("type", type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsLogger.logEvent("coins_add", attrs);
    }

    /**
     * Does nothing when no activity is set. Otherwise it replaces the primary clip with plain text
     * labelled "data" and shows a fixed confirmation toast.
     */
    public static void copyTextToClipboard(String text) throws Exception {
        Activity activity = gameActivity;
        if (activity == null) return;

        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("data", text);
        clipboardManager.setPrimaryClip(clipData);
        showToast("文字已复制至剪贴板");
    }

    public static int getHintFreeLevel() {
        return RemoteConfig.getIntOrDefault(10, "Application", "HintFreeUntil");
    }

    public static int getPoetryBgmValue() {
        return RemoteConfigManager.getPoetryBgmValue();
    }

    public static String getPoetryAutoDifficults() {
        return RemoteConfigManager.getPoetryAutoDifficults();
    }

    public static boolean getPoetryAutoFit() {
        return RemoteConfigManager.getPoetryAutoFit();
    }

    public static String getPoetryDifficultyConfig() {
        return RemoteConfigManager.getPoetryDifficultyConfig();
    }

    public static String getKickbackLevel() {
        return RemoteConfigManager.getKickbackLevel();
    }

    public static int getKickbackTimes() {
        return RemoteConfigManager.getKickbackTimes();
    }

    public static boolean isKickbackOpen() {
        return RemoteConfigManager.isKickbackOpen();
    }

    public static int getMainBgmValue() {
        return RemoteConfigManager.getMainBgmValue();
    }

    public static boolean isPicidiomFeatureOpen() {
        return RemoteConfigManager.isPicidiomFeatureOpen();
    }

    public static boolean isPoseidon() {
        return DeviceModelChecker.isPoseidon();
    }

    public static boolean isApollo() {
        return DeviceModelChecker.isApollo();
    }

    public static boolean isAres() {
        return DeviceModelChecker.isAres();
    }

    public static String getUserTermsUrl(){
        return AppConfigManager.getInstance().getUserTermsUrl();
    }

    public static String getPrivacyUrl(){
        return AppConfigManager.getInstance().getPrivacyUrl();
    }

    public static int getQuizDifficultyReduce(){
        return RemoteConfigManager.getQuizDifficultyReduce();
    }

    public static int getQuizDifficultyAdd(){
        return RemoteConfigManager.getQuizDifficultyAdd();
    }

    public static int getQuizChancesFree(){
        return RemoteConfigManager.getQuizChancesFree();
    }

    /**
     * Ready only when the server config has loaded and the application reports its config as
     * ready. Only the true case is logged, at error level.
     */
    public static boolean isNativeDataReady(){
        JsonObject configV2 = ServerConfigManager.getInstance().getConfig();
        boolean appConfigReady = ((PigFarmApplication) HSApplication.instance).isConfigReady();
        if(configV2 != null && appConfigReady){
            Log.e("NativeAPI", "isNativeDataReady: " + true);
            return true;
        }
        return false;
    }

    /**
     * If calendar permissions are missing, this call only requests them and adds no events. A
     * later call made once they are granted adds the events through the application context.
     */
    public static void applyCalendarPermissions() {
        if (!CalendarPermissionHelper.hasPermissions()) {
            // 1003 is the permission request code
            PermissionRequester.requestPermissions(gameActivity, CalendarPermissionHelper.PERMISSIONS, 1003);
            return;
        }
        CalendarEventHelper.addCalendarEvents(HSApplication.getContext());
    }

    public static boolean hasCalendarPermissions() {
        return CalendarPermissionHelper.hasPermissions();
    }

    /**
     * Forwards the ad data and horizontal position to the activity; does nothing when no activity
     * is set.
     */
    public static void showGameNativeAd(String dataStr, float x){
        if (gameActivity == null) {
            return;
        }
        gameActivity.showGameNativeAd(dataStr, x);
    }

    /**
     * The analytics event is logged before the ad manager is notified, so the event is recorded
     * even if the notification fails.
     */
    public static void logEventNativeADWillShow(String source) {
        JSONObject attrs = new JSONObject();
        try{
            attrs.put("source", source);
        }catch (JSONException e){
            e.printStackTrace();
        }
        AnalyticsLogger.logEvent("native_will_show", attrs);
        NativeAdManager.getInstance().onNativeAdWillShow();
    }

    public static void hideGameRoundAdView(){
        if (gameActivity == null) {
            return;
        }
        gameActivity.hideGameRoundAdView();
    }

    public static void showGameRoundAd(String adInfo){
        if (gameActivity == null) {
            return;
        }
        gameActivity.showGameRoundAd(adInfo);
    }

    public static boolean rankSwitch(){
        return RemoteConfig.getBooleanOrDefault(true, "Application", "RankSwitch");
    }

    public static int getInsterstitialInterval(){
        return RemoteConfigManager.getInterstitialInterval();
    }

    public static boolean isStoryOpen(){
        return RemoteConfigManager.isStoryOpen();
    }

    /**
     * Returns false unconditionally, so debug-only paths in the game stay off.
     */
    public static boolean isDebug(){
        return false;
    }

    public static boolean isInPreview(){
        return PreviewChecker.isInPreview();
    }

    public static String getQuizDifficultyRule(){
        return RemoteConfigManager.getQuizDifficultyRule();
    }

    /**
     * Requires both the client QuizSwitch, which defaults to false, and the server quiz switch.
     */
    public static boolean getQuizToggle(){
        boolean clientOpen = RemoteConfig.getBooleanOrDefault(false, "Application", "QuizSwitch");
        return clientOpen && RemoteConfigManager.isQuizOpen();
    }

    /**
     * Assumes gameActivity is set; there is no null guard here.
     */
    public static void showInputCodeInvite(){
        Intent intent = new Intent(gameActivity, InvitationCodeActivity.class);
        gameActivity.startActivity(intent);
    }

    /**
     * Conversion rate read from the app config manager and passed through unchanged.
     */
    public static float getMoneyCoinRate(){
        return AppConfigManager.getInstance().getMoneyCoinRate();
    }


}
