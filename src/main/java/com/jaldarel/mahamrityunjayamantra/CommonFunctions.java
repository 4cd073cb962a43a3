package com.jaldarel.mahamrityunjayamantra;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in its shared preferences.
 */
public class CommonFunctions {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static int getPreference(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static boolean getPreference(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void setPreference(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void setPreference(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void setPreference(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
