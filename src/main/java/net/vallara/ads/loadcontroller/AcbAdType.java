/*
 * Each constant fixes two strings, read through getters. For example, INTERSTITIAL gives plcType
 * "interstitial" and configPath "interstitialAds"; AdManager subclasses pass their constant to the
 * super constructor.
 */
package net.vallara.ads.loadcontroller;

/**
 * The kinds of ads; each has its placements under its own key of the config.
 */
public enum AcbAdType {
    EXPRESS("express", "expressAds"),
    REWARDED_VIDEO("rewardedVideo", "rewardedVideoAds"),
    INTERSTITIAL("interstitial", "interstitialAds"),
    SPLASH("splash", "splashAds");

    private final String plcType;
    private final String configPath;

    AcbAdType(String plcType, String configPath) {
        this.plcType = plcType;
        this.configPath = configPath;
    }

    public String getPlcType() {
        return plcType;
    }

    public String getConfigPath() {
        return configPath;
    }
}
