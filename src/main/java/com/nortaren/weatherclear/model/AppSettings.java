package com.nortaren.weatherclear.model;

import com.nortaren.weatherclear.core.App;

/**
 * State shared by the pages: the city code now shown (token), whether pages are kept, whether the
 * background service is updating, and two one-time flags stored in its own preferences file.
 */
public final class AppSettings extends SettingsStore {

    private static AppSettings instance;

    /**
     * These three fields live only in memory and return to these defaults in each new process.
     * Only the two flags below are stored.
     */
    private String token = "WeatherClear";
    private boolean enabled = true;
    private boolean updating;

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    private AppSettings() {
        super(App.getInstance());
    }

    @Override
    String getPrefsSuffix() {
        return "_app_settings";
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public boolean isFirstRun() {
        return getBoolean("first_run", true);
    }

    public void completeFirstRun() {
        putBoolean("first_run", false);
    }

    public boolean isVisible() {
        return getBoolean("card_visible", true);
    }

    public void hideCard() {
        putBoolean("card_visible", false);
    }
}
