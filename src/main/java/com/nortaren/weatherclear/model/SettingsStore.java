package com.nortaren.weatherclear.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store over the app's SharedPreferences; the file name is the package name followed by
 * the suffix the subclass gives.
 */
public abstract class SettingsStore {

    private final SharedPreferences prefs;

    SettingsStore(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + getPrefsSuffix(), Context.MODE_PRIVATE);
    }

    abstract String getPrefsSuffix();

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString2(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt2(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong2(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean2(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}
