/*
 * Reads values from the context's default SharedPreferences, the same store that UpdateStart
 * writes. getInstance builds a new wrapper on each call, so nothing is cached.
 */
package com.ixtevex.dayeappNew.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

// the app's SharedPreferences
public class PreferencesUtil {

    private final SharedPreferences preferences;

    private PreferencesUtil(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PreferencesUtil getInstance(Context context) {
        return new PreferencesUtil(context);
    }

    /**
     * defValue comes back for a missing key; a key stored with another type throws
     * ClassCastException.
     */
    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
