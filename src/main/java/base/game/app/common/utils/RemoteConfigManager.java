/*
 * Gives typed reads of the server's switches, each a direct RemoteConfig lookup under
 * RemoteSwitches with its own fallback. Nothing is cached here, so every call sees the config as
 * it stands at that moment. Code that needs two uses of one switch to agree should read it once
 * and keep the value.
 */
package base.game.app.common.utils;

import app.remoteconfig.RemoteConfig;

/**
 * The switches the server decides, read from RemoteSwitches in the config (which fetchRemote
 * updates from the server); a missing switch is off, 0 or "".
 */
public class RemoteConfigManager {

    /**
     * It is public so PreviewChecker reads the same section, and changing it moves every switch
     * read here.
     */
    public static final String SWITCHES = "RemoteSwitches";

    public static int getCrossPromotionPicId() {
        // A missing value reads as 0, which callers cannot tell apart from a real 0.
        return RemoteConfig.getIntOrDefault(0, SWITCHES, "CrossPromotionPicId");
    }

    public static int getGuessRewardVideoUnlockType() {
        return RemoteConfig.getIntOrDefault(0, SWITCHES, "GuessRewardVideoUnlockType");
    }

    public static int getInterstitialInterval() {
        // The value is in seconds. InterstitialAdManager multiplies it by 1000, so 45 means 45000
        // ms between shows and 0 means no wait.
        return RemoteConfig.getIntOrDefault(0, SWITCHES, "InterstitialInterval");
    }

    public static String getJudgeAutoDifficults() {
        // The raw text is returned as the server sent it. Nothing parses or checks it here, so the
        // format is up to the code that reads it.
        return RemoteConfig.getStringOrDefault("", SWITCHES, "JudgeAutoDifficults");
    }

    public static boolean getJudgeAutoFit() {
        // A missing switch reads as false.
        return RemoteConfig.getBooleanOrDefault(false, SWITCHES, "JudgeAutoFit");
    }

    public static int getJudgeBgmValue() {
        // The int falls back to 0, just like the other BGM values below.
        return RemoteConfig.getIntOrDefault(0, SWITCHES, "JudgeBgmValue");
    }

    public static String getJudgeDifficultyConfig() {
        return RemoteConfig.getStringOrDefault("", SWITCHES, "JudgeDifficultyConfig");
    }

    public static String getKickbackLevel() {
        // This one is read as text, while KickbackTimes next to it is read as a number.
        return RemoteConfig.getStringOrDefault("", SWITCHES, "KickbackLevel");
    }

    public static int getKickbackTimes() {
        // KickbackTimes, KickbackLevel and isKickbackOpen are separate reads and can come from
        // different config states if the remote part arrives between them.
        return RemoteConfig.getIntOrDefault(0, SWITCHES, "KickbackTimes");
    }

    public static int getMainBgmValue() {
        return RemoteConfig.getIntOrDefault(0, SWITCHES, "MainBgmValue");
    }

    public static String getPoetryAutoDifficults() {
        return RemoteConfig.getStringOrDefault("", SWITCHES, "PoetryAutoDifficults");
    }

    public static boolean getPoetryAutoFit() {
        return RemoteConfig.getBooleanOrDefault(false, SWITCHES, "PoetryAutoFit");
    }

    public static int getPoetryBgmValue() {
        return RemoteConfig.getIntOrDefault(0, SWITCHES, "PoetryBgmValue");
    }

    public static String getPoetryDifficultyConfig() {
        return RemoteConfig.getStringOrDefault("", SWITCHES, "PoetryDifficultyConfig");
    }

    public static int getQuizChancesFree() {
        // A missing value reads as 0.
        return RemoteConfig.getIntOrDefault(0, SWITCHES, "QuizChancesFree");
    }

    public static int getQuizDifficultyAdd() {
        // Add and Reduce are separate keys with no link between them here, and each falls back to
        // 0 on its own.
        return RemoteConfig.getIntOrDefault(0, SWITCHES, "QuizDifficultyAdd");
    }

    public static int getQuizDifficultyReduce() {
        return RemoteConfig.getIntOrDefault(0, SWITCHES, "QuizDifficultyReduce");
    }

    public static String getQuizDifficultyRule() {
        // The fallback is "", which callers should treat as no rule given.
        return RemoteConfig.getStringOrDefault("", SWITCHES, "QuizDifficultyRule");
    }

    public static int getUpgradeType() {
        // A missing value reads as 0.
        return RemoteConfig.getIntOrDefault(0, SWITCHES, "UpgradeType");
    }

    public static boolean isActivityAutoOpen() {
        // From here on every switch is a boolean that reads false unless the server turns it on.
        return RemoteConfig.getBooleanOrDefault(false, SWITCHES, "ActivityAutoOpen");
    }

    public static boolean isBubbleGameOpen() {
        return RemoteConfig.getBooleanOrDefault(false, SWITCHES, "BubbleGameOpen");
    }

    public static boolean isCalendarOpen() {
        return RemoteConfig.getBooleanOrDefault(false, SWITCHES, "CalendarOpen");
    }

    public static boolean isCrossPromotionOpen() {
        return RemoteConfig.getBooleanOrDefault(false, SWITCHES, "CrossPromotionOpen");
    }

    public static boolean isGuessOptOriginWay() {
        return RemoteConfig.getBooleanOrDefault(false, SWITCHES, "GuessOptOriginWay");
    }

    public static boolean isGuessOptRemoveWordsNewStyle() {
        return RemoteConfig.getBooleanOrDefault(false, SWITCHES, "GuessOptRemoveWordsNewStyle");
    }

    public static boolean isInviteRewardShareOpen() {
        return RemoteConfig.getBooleanOrDefault(false, SWITCHES, "InviteRewardShareOpen");
    }

    public static boolean isJudgeOpen() {
        return RemoteConfig.getBooleanOrDefault(false, SWITCHES, "JudgeOpen");
    }

    public static boolean isKickbackOpen() {
        return RemoteConfig.getBooleanOrDefault(false, SWITCHES, "KickbackOpen");
    }

    public static boolean isNewComerTaskAutoOpen() {
        return RemoteConfig.getBooleanOrDefault(false, SWITCHES, "NewComerTaskAutoOpen");
    }

    public static boolean isOtherGuideOpen() {
        return RemoteConfig.getBooleanOrDefault(false, SWITCHES, "OtherGuideOpen");
    }

    public static boolean isOtherRecommendOpen() {
        return RemoteConfig.getBooleanOrDefault(false, SWITCHES, "OtherRecommendOpen");
    }

    public static boolean isPetRewardOpen() {
        return RemoteConfig.getBooleanOrDefault(false, SWITCHES, "PetRewardOpen");
    }

    public static boolean isPhoneLotteryOpen() {
        return RemoteConfig.getBooleanOrDefault(false, SWITCHES, "PhoneLotteryOpen");
    }

    public static boolean isPicidiomFeatureOpen() {
        return RemoteConfig.getBooleanOrDefault(false, SWITCHES, "PicidiomFeatureOpen");
    }

    public static boolean isPoetryOpen() {
        return RemoteConfig.getBooleanOrDefault(false, SWITCHES, "PoetryOpen");
    }

    public static boolean isQuizOpen() {
        return RemoteConfig.getBooleanOrDefault(false, SWITCHES, "QuizOpen");
    }

    public static boolean isRedpackActOpen() {
        return RemoteConfig.getBooleanOrDefault(false, SWITCHES, "RedpackActOpen");
    }

    public static boolean isRewardNative() {
        return RemoteConfig.getBooleanOrDefault(false, SWITCHES, "RewardNative");
    }

    public static boolean isSignTenOpen() {
        return RemoteConfig.getBooleanOrDefault(false, SWITCHES, "SignTenOpen");
    }

    public static boolean isStoryOpen() {
        return RemoteConfig.getBooleanOrDefault(false, SWITCHES, "StoryOpen");
    }
}
