/*
 * Each factory wraps a SharedPreferences instance. Writes go through apply, so putString returns
 * before the value reaches disk, though a following getString on the same file already sees it.
 */
package lib.utils.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tormerio.app.framework.HSApplication;

/**
 * The app's SharedPreferences wrapper: a named file, or the default one.
 */
public class AppPreferences {

    private final SharedPreferences prefs;

    private AppPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static AppPreferences open(Context context, String name) {
        return new AppPreferences(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public static AppPreferences getDefault() {
        // Relies on HSApplication.getContext, so the application's onCreate must have run first.
        return new AppPreferences(PreferenceManager.getDefaultSharedPreferences(HSApplication.getContext()));
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
