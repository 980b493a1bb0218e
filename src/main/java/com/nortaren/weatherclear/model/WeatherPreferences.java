/*
 * Singleton store of app settings on top of SettingsStore, where each getter pairs a fixed key
 * with a default returned when nothing was saved. Per-city values append the city code's hashCode
 * to a prefix, so "2_longitude" with code "ab" becomes "2_longitude3105". Doubles are kept as
 * their raw long bits. Check times are epoch milliseconds compared with System.currentTimeMillis()
 * in the stale checks.
 */
package com.nortaren.weatherclear.model;

import android.text.TextUtils;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.core.App;

public final class WeatherPreferences extends SettingsStore {

    public static WeatherPreferences getInstance() {
        return WeatherPreferences.PreferencesHolder.INSTANCE;
    }

    /**
     * Hook that SettingsStore asks for; this subclass answers with a fixed suffix.
     */
    @Override
    String getPrefsSuffix() {
        return "_preferences";
    }

    /**
     * Private so that only PreferencesHolder creates the instance, bound to the App context.
     */
    private WeatherPreferences() {
        super(App.getInstance());
    }

    public void setAutoLocation(boolean mLock) {
        putBoolean("9_auto_location", mLock);
    }

    public boolean isAutoLocation() {
        // Defaults to true, so automatic location is on until setAutoLocation(false) is saved.
        return getBoolean("9_auto_location", true);
    }

    public void setCountry(String code, String country) {
        // Uses the same hashed per-city key scheme as the coordinate and time-zone entries;
        // getCountry gives an empty string when unset.
        putString("12_country" + code.hashCode(), country);
    }

    public String getCountry(String code) {
        return getString("12_country" + code.hashCode(), "");
    }

    public void setLongitude(String code, double longitude) {
        // doubleToLongBits keeps the exact value, so getLongitude returns the same double bit for
        // bit.
        putLong("2_longitude" + code.hashCode(), Double.doubleToLongBits(longitude));

    }

    /**
     * The long default -1 has every bit set, which longBitsToDouble turns into NaN, so an unset
     * longitude comes back as NaN rather than -1.0.
     */
    public double getLongitude(String code) {
        // -1 means not valid longitude
        return Double.longBitsToDouble(getLong(
                "2_longitude" + code.hashCode(), -1));
    }

    public void setLatitude(String code, double latitude) {
        putLong("1_latitude" + code.hashCode(), Double.doubleToLongBits(latitude));
    }

    /**
     * Same default as getLongitude: an unset latitude reads back as NaN.
     */
    public double getLatitude(String code) {
        // -1 means not valid latitude
        return Double.longBitsToDouble(getLong("1_latitude" + code.hashCode(), -1));
    }

    public void setTimeZoneId(String code, String id) {
        putString("timeZoneId" + code.hashCode(), id);
    }

    public String getTimeZoneId(String code) {
        return getString("timeZoneId" + code.hashCode(), "");
    }

    public void setTimezoneShift(String cityCode, String timezoneShift) {
        putString("tzshift" + cityCode.hashCode(), timezoneShift);
    }

    public String getTimezoneShift(String cityCode) {
        // The shift is kept as text, and the default is "0" when the city has none.
        return getString("tzshift" + cityCode.hashCode(), "0");
    }

    public void setLastLocalUpdateTime(long trigger) {
        putLong("5_LastLocalUpdateTime", trigger);
    }

    public long getLastLocalUpdateTime() {
        return getLong("5_LastLocalUpdateTime", 0);
    }

    public void setLastWeatherUpdateTime(long trigger) {
        putLong("6_Last_weather_UpdateTime", trigger);
    }

    public long getLastWeatherUpdateTime() {
        return getLong("6_Last_weather_UpdateTime", 0);
    }

    public void setAppBootTime(long bootTime) {
        putLong("14_APP_BOOT_TIME", bootTime);
    }

    public void setMcc(int mcc) {
        putInt("10_MCC", mcc);
    }

    public int getMcc() {
        return getInt("10_MCC", 100);
    }

    public void setCachedData(String cachedData) {
        putString("g_999_888", cachedData);
    }

    public String getCachedData() {
        return getString("g_999_888", "");
    }

    public void setAdState(int state) {
        putInt("10001", state);
    }

    public int getAdState() {
        return getInt("10001", -1);
    }

    public void setAdPosition(int position) {
        putInt("10002", position);
    }
    public int getAdPosition() {
        return getInt("10002", -1);
    }

    public void setAdUrl(String url) {
        putString("ad_url_10003", url);
    }
    public String getAdUrl() {
        return getString("ad_url_10003", "");
    }

    public void setAdAction(String action) {
        putString("ad_action_10004", action);
    }
    public String getAdAction() {
        return getString("ad_action_10004", "");
    }

    public void setAppChannel(String translationSource) {
        putString("10006_app_channel", translationSource);
    }

    public String getAppChannel() {
        return getString("10006_app_channel", "");
    }

    /**
     * Timestamp in epoch milliseconds, compared against System.currentTimeMillis() by
     * isUpgradeCheckStale.
     */
    public void setUpgradeCheckTime(long upgrade) {
        putLong("10007_g_upgrade", upgrade);
    }

    /**
     * Private: outside code writes this value and learns about it only through
     * isUpgradeCheckStale.
     */
    private long getUpgradeCheckTime() {
        return getLong("10007_g_upgrade", 0);
    }

    private long getRedPacketCheckTime() {
        return getLong("upgrade_10000", 0);
    }

    /**
     * Stale when more than 36000000 ms (10 hours) have passed since the stored time; an unset
     * value reads as 0, so it is stale at once.
     */
    public boolean isRedPacketCheckStale() {
        return System.currentTimeMillis() - getRedPacketCheckTime() > 36000000L;
    }
    /**
     * Same test with 86400000 ms (24 hours): a check stored at 1000 ms stays fresh until the clock
     * passes 86401000.
     */
    public boolean isUpgradeCheckStale() {
        return System.currentTimeMillis() - getUpgradeCheckTime() > 86400000L;
    }
    /**
     * Shares the key read by getRedPacketCheckTime, which isRedPacketCheckStale checks against a
     * 10-hour window.
     */
    public void setRedPacketCheckTime(long upgrade) {
        putLong("upgrade_10000", upgrade);
    }

    public long getLastRefreshTime(String cityCode) {
        // Each city has its own refresh time under the hashed key; 0 means none was stored.
        String key = "LAST_REFRESH_TIME" + cityCode.hashCode();
        return getLong(key, 0);
    }

    public void setLastRefreshTime(String city, long time) {
        String key = "LAST_REFRESH_TIME" + city.hashCode();
        putLong(key, time);
    }

    public long getFirstStartTime() {
        // The getter and setter share this exact key text, so stored values are found only while
        // both use it.
        return getLong("FristTimeStartApp", 0);
    }

    public void setFirstStartTime(Long firstTimeStart) {
        putLong("FristTimeStartApp", firstTimeStart);
    }

    public void setFirstInstallTime(long firstInstall) {
        putLong("FirstInstallApp", firstInstall);
    }

    public long getFirstInstallTime() {
        return getLong("FirstInstallApp", 0);
    }

    public void setShowLockScreenTime(Long lockShowTime) {
        putLong("ShowLockScreenTime", lockShowTime);
    }

    public void setLockScreenStopToday(boolean today) {
        putBoolean("IsStopShowLockScreenToday", today);
    }

    public long getShowLockScreenTime() {
        return getLong("ShowLockScreenTime", 0);
    }

    public boolean isLockScreenStopToday() {
        // Defaults to false until setLockScreenStopToday(true) is saved.
        return getBoolean("IsStopShowLockScreenToday", false);
    }

    public int getNoticeEveryMorning() {
        return getInt("NoticeEveryMorning", 0);
    }

    public void setNoticeEveryMorning(int isNotice) {
        putInt("NoticeEveryMorning", isNotice);
    }


    public int getRainBeforeTime() {
        // -1 when never set, the same default as getProbBeforeTime.
        return getInt("RainBeforeTime", -1);
    }

    public void setRainBeforeTime(int time) {
        putInt("RainBeforeTime", time);
    }

    public int getProbBeforeTime() {
        return getInt("ProbBeforeTime", -1);
    }


    public void setProbBeforeTime(int time) {
        putInt("ProbBeforeTime", time);
    }

    public String getWeatherCondition() {
        // Falls back to "CLEAR_DAY" when no condition was stored.
        return getString("w_1004", "CLEAR_DAY");
    }

    public void setWeatherCondition(String condition) {
        putString("w_1004", condition);
    }

    public void setCityName(String cityName) {
        // Every write is logged at warning level with the new name, under the BackgroundService
        // tag.
        AppLogger.logWarning("BackgroundService", "setCityName " + cityName);
        putString("3_City_name", cityName);
    }

    public String getCityName() {
        // Single global city name, separate from the per-city names held by WeatherDataManager.
        return getString("3_City_name", "");
    }

    public void setWidgetWeatherEnabled(boolean isAuto) {
        putBoolean("widget_weather_enable", isAuto);
    }

    public boolean isWidgetWeatherEnabled() {
        return getBoolean("widget_weather_enable", false);
    }

    //lastSummaryUpdate
    public void setLastSummaryNotificationTime(long trigger) {
        putLong("LastShowSummaryNotificationTime", trigger);
    }

    public long getLastSummaryNotificationTime() {
        return getLong("LastShowSummaryNotificationTime", 0);
    }

    //summaryContent
    public void setSummaryContent(String content) {
        putString("SummaryContent", content);
    }

    public String getSummaryContent() {
        // An unset summary reads as the fixed greeting, as does getSummaryOnlyRainContent.
        return getString("SummaryContent", "Have a nice day！");
    }

    public void setSummaryDescription(String summaryDescription) {
        putString("SummaryDescription", summaryDescription);
    }

    public void setSummarySubContent(String content) {
        putString("SummarySubContent", content);
    }

    public String getSummarySubContent() {
        return getString("SummarySubContent", "");
    }

    public void setSummaryOnlyRainContent(String onlyRainSummary) {
        putString("SummaryOnlyRainContent", onlyRainSummary);
    }

    public String getSummaryOnlyRainContent() {
        return getString("SummaryOnlyRainContent", "Have a nice day！");
    }

    public void setRealTimeBgImageId(int imageId) {
        putInt("RealTimeBgImageId", imageId);
    }

    public int getRealTimeBgImageId() {
        // When unset, returns the rain3_bg drawable resource id.
        return getInt("RealTimeBgImageId",
                R.drawable.rain3_bg);
    }

    public void setLocationSummaryIcon(int icon) {
        putInt("LOCATION_SUMMARY_ICON", icon);
    }

    public int getLocationSummaryIcon() {
        return getInt("LOCATION_SUMMARY_ICON", 0);
    }

    public int getWindSpeedUnit() {
        // -1 when no unit was ever chosen.
        return this.getInt("8_wind_speed_unit", -1);
    }

    public void setWindSpeedUnit(int windSpeedUnit) {
        this.putInt("8_wind_speed_unit", windSpeedUnit);
    }

    public void setLanguageUnit(int languageUnit) {
        this.putInt("LanguageUint11111", languageUnit);
    }

    public int getLanguageUnit() {
        // Defaults to 0, stored under the key text LanguageUint11111 that both accessors share.
        return this.getInt("LanguageUint11111", 0);
    }

    public void setCityCode(String cityCode) {
        putString("7_City_code", cityCode);
    }

    /**
     * Empty when unset; WeatherEventPresenter uses this as the fallback city for events without a
     * code.
     */
    public String getCityCode() {
        return getString("7_City_code", "");
    }

    public int getRainMaxProbValue() {
        // 11 when nothing was saved.
        return this.getInt("RainMaxProbValue", 11);
    }

    public boolean isWearableConnectedShown() {
        return this.getBoolean("show_wearable_connected", false);
    }

    public boolean isNotificationPermissionShown() {
        return this.getBoolean("show_notification_permission", false);
    }

    /**
     * One-way flag: nothing in this class sets it back to false, and the same holds for
     * markNotificationPermissionShown.
     */
    public void markWearableConnectedShown() {
        this.putBoolean("show_wearable_connected", true);
    }

    public void markNotificationPermissionShown() {
        this.putBoolean("show_notification_permission", true);
    }

    public void setLastWidgetTemp(String temp) {
        putString("LastTimeWidgetTemp", temp);
    }

    public String getLastWidgetTemp() {
        return getString("LastTimeWidgetTemp", "");
    }

    public void setLastWidgetIcon(int icon) {
        putInt("LastTimeWidgetIcon", icon);
    }

    public int getLastWidgetIcon() {
        return getInt("LastTimeWidgetIcon", 0);
    }

    public boolean isAdEnabled() {
        // True only when the ad state is 1 and an ad URL is saved; with both unset the state reads
        // -1, so ads are off.
        if (getAdState() == 1 && !TextUtils.isEmpty(getAdUrl())) {
            return true;
        } else {
            return false;
        }
    }
    public boolean isFahrenheit() {
        return this.getBoolean("4_Fahrenheit", false);
    }

    public void setFahrenheit(boolean f) {
        putBoolean("4_Fahrenheit", f);
    }

    public boolean isGuideShown() {
        // Defaults to true, and only dismissGuide sets it to false, so the guide counts as pending
        // until it is dismissed.
        return this.getBoolean("guide_10005", true);
    }

    public void setLocationCountry(String country) {
        putString("locationCountry", country);
    }

    public String getLocationCountry() {
        return getString("locationCountry", "");
    }

    public void dismissGuide() {
        putBoolean("guide_10005", false);
    }

    public void setWidgetTimeSet(boolean timeSet) {
        putBoolean("WidgetTimeSet", timeSet);
    }

    public boolean isWidgetTimeSet() {
        return getBoolean("WidgetTimeSet", false);
    }

    /**
     * False until setPrivacyAgreed(true) is stored.
     */
    public boolean isPrivacyAgreed() {
        return getBoolean("privacy_agreed", false);
    }

    public void setPrivacyAgreed(boolean agreed) {
        putBoolean("privacy_agreed", agreed);
    }

    /**
     * This class has no setter for this key, and the default is false.
     */
    public boolean isDev() {
        return this.getBoolean("10008_dev", false);
    }
    /**
     * Loaded on the first getInstance call, so the store is created lazily and once.
     */
    private static class PreferencesHolder {
        private static final WeatherPreferences INSTANCE = new WeatherPreferences();
    }
}
