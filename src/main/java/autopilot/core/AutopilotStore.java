/*
 * Contract for a preference store that can be reloaded, opened by context and key, and changed
 * through a chained editor.
 */
package autopilot.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface AutopilotStore {
    /**
     * Each put returns the editor, so changes can be chained before apply or commit.
     */
    interface StoreEditor {
        void apply();
        void commit();
        StoreEditor putDouble(@NonNull String key, double value);
        StoreEditor putString(@NonNull String key, @Nullable String value);
        StoreEditor putBoolean(@NonNull String key, boolean value);
        StoreEditor setEnabled(boolean value);
    }
    AutopilotStore refresh();
    StoreEditor edit();
    AutopilotStore openStore(@NonNull Context context, @NonNull String key);
}
