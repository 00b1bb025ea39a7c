/*
 * Reads and writes strings in one private preferences file. The file is looked up on each call
 * through the context held by AppInitUtil, so that context must be set before the first call.
 */
package net.dalmefen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import net.dalmefen.application.AppInitUtil;

/**
 * Strings kept in the app's shared preferences (cached game info, user info, search history,
 * temporary keyboards).
 */
public class PreferencesUtils {

    private static final String NAME = "dalmefen_preferences";

    private static SharedPreferences prefs() {
        Context context = AppInitUtil.INSTANCE.getContext();
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getStr(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putStr(String key, String value) {
        // apply writes to disk in the background, but a getStr right after already sees the new
        // value.
        prefs().edit().putString(key, value).apply();
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
