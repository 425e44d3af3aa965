/*
 * Wraps one named SharedPreferences file for string reads and writes, opened in private mode
 * unless a mode is given; missing keys read as an empty string.
 */
package app.preload;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private SharedPreferences preferences;

    public PreferenceStore(Context context, String name) {
        this(context, name, Context.MODE_PRIVATE);
    }

    public PreferenceStore(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    public String getString(String key) {
        // Delegates with an empty default, so callers cannot tell a missing key from a stored
        // empty value.
        return getStringOrDefault(key, "");
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply() writes to disk asynchronously, so the call returns before the value is
        // persisted.
        preferences.edit().putString(key, value).apply();
    }
}
