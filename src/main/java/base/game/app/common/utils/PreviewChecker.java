/*
 * Reads InPreview from the same RemoteSwitches section RemoteConfigManager uses; a missing value
 * means not in preview.
 */
package base.game.app.common.utils;

import app.remoteconfig.RemoteConfig;

/**
 * Whether this version is in the market's preview (review), when promotions stay off: the
 * server's RemoteSwitches/InPreview.
 */
public class PreviewChecker {

    public static boolean isInPreview() {
        return RemoteConfig.getBooleanOrDefault(false, RemoteConfigManager.SWITCHES, "InPreview");
    }
}
