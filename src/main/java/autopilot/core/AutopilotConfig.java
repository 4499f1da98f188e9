/*
 * Contract for a named config source: typed lookups that fall back to the caller's default, key
 * removal, resource lookup and a status, plus a listener told on the main thread whether the
 * config became ready or failed.
 */
package autopilot.core;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import net.vallara.autopilot.AutopilotResource;

public interface AutopilotConfig {

    double getDouble(@NonNull String key, double defaultValue);
    void remove(@NonNull String key);
    @Nullable AutopilotResource getResource(@NonNull String key);
    boolean getBoolean(@NonNull String key, boolean defaultValue);
    @NonNull ConfigStatus getStatus();
    @Nullable String getString(@NonNull String key, @Nullable String defaultValue);


    interface ConfigListener {
        @MainThread
        void onReady();

        @MainThread
        void onFailed();
    }
}
