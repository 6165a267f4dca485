package com.ixtaro.animeproject.Data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One-time flags: each answers true on its first call only, and false from then on.
 */
public class MyPreferences {

    private static final String PREFS_NAME = "MyPreferences";

    /**
     * True on the app's first launch: the splash then opens the login screen.
     */
    public static boolean isFirst(Context context) {
        return firstTime(context, "first_launch");
    }

    /**
     * True on the first Drive connection of the main screen: a backup is then restored silently.
     */
    public static boolean isFirstOpen(Context context) {
        return firstTime(context, "first_open");
    }

    private static boolean firstTime(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean first = preferences.getBoolean(key, true);
        if (first) {
            preferences.edit().putBoolean(key, false).apply();
        }
        return first;
    }
}
