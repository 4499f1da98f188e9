/*
 * The callback that ConfigReader.addReloadListener runs on the main thread when the remote config
 * changes.
 */
package app.ads.remote.config;

public interface ConfigChangeListener {
    void onConfigChanged();
}
