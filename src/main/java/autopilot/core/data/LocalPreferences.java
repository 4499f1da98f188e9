/*
 * Adapts SharedPreferences to the SDK's AutopilotStore. Each instance wraps one named file, and
 * openStore makes another instance for a different name. edit returns a StoreEditor whose puts are
 * chained onto one SharedPreferences.Editor until apply or commit writes them. A reader of a
 * double must turn the stored long back with Double.longBitsToDouble.
 */
package autopilot.core.data;

import android.content.Context;
import android.content.SharedPreferences;

import autopilot.core.AutopilotStore;

/**
 * The autopilot SDK's preferences: a SharedPreferences file per store name. Doubles are kept as
 * their raw long bits; setEnabled writes the key "enabled".
 */
public class LocalPreferences implements AutopilotStore {

    public static final String DEFAULT_STORE = "autopilot_preferences";

    private final Context context;
    private final String name;
    /**
     * Not final, because refresh fetches it again by name.
     */
    private SharedPreferences prefs;

    public LocalPreferences(Context context) {
        this(context, DEFAULT_STORE);
    }

    private LocalPreferences(Context context, String name) {
        this.context = context;
        this.name = name;
        // Called here so prefs is never null once the object is constructed.
        refresh();
    }

    @Override
    public AutopilotStore refresh() {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return this;
    }

    @Override
    public AutopilotStore openStore(Context context, String key) {
        // The context passed in here, not this instance's, backs the new store, and key becomes
        // its file name.
        return new LocalPreferences(context, key);
    }

    @Override
    public StoreEditor edit() {
        // One editor per edit call, held by the returned object, so all chained puts land in the
        // same batch.
        final SharedPreferences.Editor editor = prefs.edit();
        return new StoreEditor() {
            @Override
            public void apply() {
                editor.apply();
            }

            @Override
            public void commit() {
                editor.commit();
            }

            @Override
            public StoreEditor putDouble(String key, double value) {
                editor.putLong(key, Double.doubleToRawLongBits(value));
                return this;
            }

            @Override
            public StoreEditor putString(String key, String value) {
                editor.putString(key, value);
                return this;
            }

            @Override
            public StoreEditor putBoolean(String key, boolean value) {
                editor.putBoolean(key, value);
                return this;
            }

            @Override
            public StoreEditor setEnabled(boolean value) {
                editor.putBoolean("enabled", value);
                return this;
            }
        };
    }
}
