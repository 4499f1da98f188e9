/*
 * addReloadListener registers a ContentObserver on the remote config provider's URI. Its onChange
 * is dispatched on the main handler and calls the listener's onConfigChanged. Observers are never
 * unregistered, so each call adds another one. store writes a string array as one comma-joined
 * value in the private prefs file PREFS.
 */
package app.ads.core.ad.config;

import android.content.Context;
import android.database.ContentObserver;
import android.text.TextUtils;

import app.ads.core.common.util.AppContextProvider;
import app.ads.core.common.util.ThreadManager;
import app.ads.remote.config.ConfigChangeListener;
import net.vallara.common.config.RemoteConfigProvider;

/**
 * What the ads library keeps beside the config reads (which go to app.remoteconfig.RemoteConfig):
 * listeners told when the config changes, and values it stores for itself.
 */
public class ConfigReader {

    public static final String PREFS = "acb_ads_config";

    public static void addReloadListener(final ConfigChangeListener listener) {
        Context context = AppContextProvider.getContext();
        // With notifyForDescendants false, only changes to this exact URI trigger the observer.
        context.getContentResolver().registerContentObserver(RemoteConfigProvider.getContentUri(context), false,
                new ContentObserver(ThreadManager.getInstance().getMainHandler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        listener.onConfigChanged();
                    }
                });
    }

    public static void store(String key, String[] values) {
        // For example, {"a","b"} is stored as "a,b", so values that contain commas cannot be told
        // apart when read back; apply writes asynchronously.
        AppContextProvider.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(key, TextUtils.join(",", values)).apply();
    }
}
