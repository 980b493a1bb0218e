package com.nortaren.weatherclear.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortaren.weatherclear.core.App;

/**
 * Key-value store over the app's SharedPreferences; the file name is the package name followed by
 * the suffix the subclass gives. The file is opened through the running application each time (the
 * platform caches it), so a singleton store never holds on to an earlier application's file.
 */
public abstract class SettingsStore {

    private final String name;

    SettingsStore(Context context) {
        // getPrefsSuffix is called from this constructor, so an override must not read subclass
        // fields, which are not yet set.
        name = context.getPackageName() + getPrefsSuffix();
    }

    private SharedPreferences prefs() {
        // MODE_PRIVATE keeps the file readable only by this app.
        return App.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    abstract String getPrefsSuffix();

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so an
        // immediate read already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }
}
