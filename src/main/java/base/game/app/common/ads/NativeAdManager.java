/*
 * Holds the native placement name and asks AdLoaderManager to preload one ad for it just before
 * the game shows one; PigFarmApplication activates the placement at start.
 */
package base.game.app.common.ads;

import app.remoteconfig.RemoteConfig;
import sdk.core.ads.express.AdLoaderManager;

/**
 * The game's native (express) ads, from the placement Application/Ads/Native.
 */
public class NativeAdManager {

    private static final NativeAdManager instance = new NativeAdManager();

    public static NativeAdManager getInstance() {
        return instance;
    }

    public static String placement() {
        return RemoteConfig.getString("Application", "Ads", "Native");
    }

    /** The game is about to show a native ad: one is made ready. */
    public void onNativeAdWillShow() {
        // The placement name is read from the config on every call.
        AdLoaderManager.getInstance().preload(1, placement());
    }
}
