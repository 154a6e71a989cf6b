/*
 * Reads and writes named boolean flags and the last used email in one private preferences file.
 * Each public getter and setter pair works on the same key string, so both halves of a pair must
 * keep that string identical.
 */
package com.solrador.android.patient.misc;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide flags kept in the app's own preferences file "com.solrador.android", apart from the
 * patient store, so they survive a logout that clears that store.
 */
public class AppPreferences {

    /**
     * Opens the file on each call; with MODE_PRIVATE only this app can read it.
     */
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences("com.solrador.android", Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(Context context, String key) {
        // A flag never written reads as false, so isFirstTimeAppOpen is false on a fresh install
        // until something sets it to true.
        return get(context).getBoolean(key, false);
    }

    /**
     * commit writes synchronously on the calling thread and returns after the value is saved,
     * unlike apply.
     */
    private static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).commit();
    }

    public static boolean isFirstTimeHomeScreen(Context context) {
        return getBoolean(context, "FIRST_TIME_HOME_SCREEN");
    }

    public static void setFirstTimeHomeScreen(Context context, boolean value) {
        putBoolean(context, "FIRST_TIME_HOME_SCREEN", value);
    }

    public static boolean isTourSeen(Context context) {
        return getBoolean(context, "IS_TOUR_SEEN");
    }

    public static void setTourSeen(Context context, boolean value) {
        putBoolean(context, "IS_TOUR_SEEN", value);
    }

    public static boolean isFirstTimeAppOpen(Context context) {
        return getBoolean(context, "IS_FIRST_TIME_APP_OPEN");
    }

    public static void setFirstTimeAppOpen(Context context, boolean value) {
        putBoolean(context, "IS_FIRST_TIME_APP_OPEN", value);
    }

    public static boolean isMixpanelAliasCalled(Context context) {
        return getBoolean(context, "MIXPANEL_ALIAS_CALLED");
    }

    public static void setMixpanelAliasCalled(Context context, boolean value) {
        putBoolean(context, "MIXPANEL_ALIAS_CALLED", value);
    }

    public static String getLastUsedEmail(Context context) {
        // Null when no email has been stored.
        return get(context).getString("LAST_USED_EMAIL", null);
    }

    public static void setLastUsedEmail(Context context, String email) {
        get(context).edit().putString("LAST_USED_EMAIL", email).commit();
    }
}
