/*
 * Reads the app's own settings from the Application/AppConfig section of the config on every call;
 * the two links come back exactly as the config holds them.
 */
package base.game.app.common.config;

import app.remoteconfig.RemoteConfig;

/**
 * The app's own settings in the config, Application/AppConfig.
 */
public class AppConfigManager {

    private static final AppConfigManager instance = new AppConfigManager();

    public static AppConfigManager getInstance() {
        return instance;
    }

    public String getUserTermsUrl() {
        return RemoteConfig.getString("Application", "AppConfig", "UserTermsUrl");
    }

    public String getPrivacyUrl() {
        return RemoteConfig.getString("Application", "AppConfig", "PrivacyUrl");
    }

    /** Coins per yuan. */
    public float getMoneyCoinRate() {
        // A missing MoneyCoinRate gives 10000.
        return RemoteConfig.getFloatOrDefault(10000f, "Application", "AppConfig", "MoneyCoinRate");
    }
}
