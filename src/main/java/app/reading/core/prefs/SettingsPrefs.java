/*
 * Wraps the SharedPreferences file named settings behind static getters and setters. init must run
 * before any of them, because both fields stay null until then; App.onCreate calls it.
 */
package app.reading.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store, opened once by the application.
 */
public final class SettingsPrefs {
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    private SettingsPrefs() {
    }

    public static void init(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply changes the in-memory values at once and writes them to disk in the background.
        editor.putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        editor.putInt(key, value).apply();
    }
}
