/*
 * Stores a few app flags and the selected history tab in the default SharedPreferences of the
 * application context. Each getter and setter first calls getPreferences, which looks the
 * preferences up again and caches them in the static field. A getter then reads one key with a
 * fixed default, and a setter writes one key through an editor. Reads return false, or 1 for the
 * history tab, while a key has never been written. Setters use apply, so the disk write runs in
 * the background while later reads in the process already see the new value.
 */
package solmenia.app.translatez.helper;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import solmenia.app.translatez.application.MainApplication;

public class AppPreferences {
    /**
     * Last preferences object handed out; getPreferences replaces it on every call before anything
     * reads it.
     */
    private static SharedPreferences preferences;

    /**
     * Taken from the current application's context under the class lock, so a new application
     * instance in the same process never reads the preferences of an earlier one.
     */
    private static SharedPreferences getPreferences() {
        synchronized (AppPreferences.class) {
            preferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.getContext());
            return preferences;
        }
    }

    public static int getHistoryTabSelected() {
        SharedPreferences sharedPrefs = getPreferences();
        // Tab 1 is reported until setHistoryTabSelected stores another value.
        return sharedPrefs.getInt("history_tab_selected", 1);
    }

    public static boolean isLanguagesCreated() {
        SharedPreferences sharedPrefs = getPreferences();
        return sharedPrefs.getBoolean("created_languages", false);
    }

    public static boolean isQuickOpenApp() {
        SharedPreferences sharedPrefs = getPreferences();
        return sharedPrefs.getBoolean("quick_open_app", false);
    }

    public static boolean isRecentLanguageUpdated() {
        SharedPreferences sharedPrefs = getPreferences();
        return sharedPrefs.getBoolean("updated_recent_language", false);
    }

    public static boolean isPremiumUpdated() {
        SharedPreferences sharedPrefs = getPreferences();
        return sharedPrefs.getBoolean("updated_premium", false);
    }

    public static void setHistoryTabSelected(int value) {
        SharedPreferences sharedPrefs = getPreferences();
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("history_tab_selected", value);
        editor.apply();
    }

    public static void setLanguagesCreated(boolean value) {
        SharedPreferences sharedPrefs = getPreferences();
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("created_languages", value);
        editor.apply();
    }

    public static void setQuickOpenApp(boolean value) {
        SharedPreferences sharedPrefs = getPreferences();
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("quick_open_app", value);
        editor.apply();
    }

    public static void setPremiumUpdated(boolean value) {
        SharedPreferences sharedPrefs = getPreferences();
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("updated_premium", value);
        editor.apply();
    }

    /**
     * Takes no argument, so updated_recent_language can only be set to true here; nothing in this
     * class clears it.
     */
    public static void markRecentLanguageUpdated() {
        SharedPreferences sharedPrefs = getPreferences();
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("updated_recent_language",true);
        editor.apply();
    }
}
