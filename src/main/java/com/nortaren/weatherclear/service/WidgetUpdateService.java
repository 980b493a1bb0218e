/*
 * Keeps the KWidgetProvider home-screen widgets current. Every update first calls buildViews to
 * replace the shared views field. updateTime then pushes time and date as a partial update, while
 * updateWeather pushes the icon and the current-hour temperature as a full update. When the
 * weather step fails, the icon and temperature cached in WeatherPreferences are shown. refreshAll
 * registers the broadcast receiver once and runs both updates; SummaryShownEvent and
 * WidgetClockChangedEvent each trigger one of them.
 */
package com.nortaren.weatherclear.service;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.nortaren.weatherclear.ClockLauncher;
import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.activites.MainActivity;
import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.bean.WeatherDataModel;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.DateUtil;
import com.nortaren.weatherclear.data.NetworkUtils;
import com.nortaren.weatherclear.data.WeatherDataCalc;
import com.nortaren.weatherclear.data.WeatherIconUtils;
import com.nortaren.weatherclear.data.WeatherUtil;
import com.nortaren.weatherclear.model.WeatherDataManager;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.records.SummaryShownEvent;
import com.nortaren.weatherclear.records.WidgetClockChangedEvent;
import com.nortaren.weatherclear.widget.KWidgetProvider;
import com.baidu.mobstat.StatService;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WidgetUpdateService extends Service {
    boolean screenOff;
    /**
     * A non-null filter also marks the receiver as registered: registerTimeReceiver registers only
     * when it is null, and onDestroy sets it back to null.
     */
    IntentFilter intentFilter;
    /**
     * Set only when updateWeather finds a data model.
     */
    long lastUpdateTime;
    /**
     * Text form of the hourly temperature array from the latest weather update.
     */
    String hourlyDataText;
    /**
     * The summary icon last drawn onto the current views; buildViews sets it to -1 so that new
     * views always get the icon.
     */
    int lastWeatherId;
    ClockLauncher clockLauncher;
    RemoteViews views;
    public static boolean running;
    /**
     * Last formatted temperature. It stays empty until the first successful update and is the
     * fallback when no temperature is cached.
     */
    String currentTemp = "";
    /**
     * Capped at 23 so that hourlyTemps is read no further than its 24th entry.
     */
    private int hourIndex = 0;
    private int pendingCount = 0;

    /**
     * Receives the time, date, screen and widget broadcasts added in registerTimeReceiver.
     */
    private BroadcastReceiver timeReceiver = new WidgetScreenReceiver(this);
    /**
     * Set in onCreate from whether buildViews produced views; it is only logged.
     */
    boolean viewsReady = false;



    /**
     * Falls back to cached values. A zero cached icon id means no icon was saved, so the clear-sky
     * drawable is used. An empty cached temperature falls back to currentTemp.
     */
    private void setDefaultWeather() {
        AppLogger.logWarning("WidgetUpdateService", " defaultWeather ");
        int lastWidgetIcon = WeatherPreferences.getInstance().getLastWidgetIcon();
        if (lastWidgetIcon != 0) {
            Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), lastWidgetIcon);
            views.setImageViewBitmap(R.id.widget_icon, decodeResource);
        } else {
            AppLogger.logWarning("WidgetUpdateService", "桌面控件 小图标使用默认的 太阳");
            views.setImageViewResource(R.id.widget_icon, R.drawable.w_clear);
        }
        String lastWidgetTemp = WeatherPreferences.getInstance().getLastWidgetTemp();
        if (lastWidgetTemp.equals("")) {
            views.setTextViewText(R.id.widget_temp, currentTemp);
        } else {
            views.setTextViewText(R.id.widget_temp, lastWidgetTemp);
        }
    }

    private void updateWidgetIcon() {
        // Skips redrawing when the summary icon has not changed since it was set on these views,
        // but only up to SDK 28. buildViews resets lastWeatherId, so fresh views always get it.
        if (lastWeatherId == WeatherPreferences.getInstance().getLocationSummaryIcon() && Build.VERSION.SDK_INT <= 28) {
            return;
        }
        Bitmap decodeResource;
        lastWeatherId = WeatherPreferences.getInstance().getLocationSummaryIcon();
        // Both humidity cases keep this default id, so the humidity widget drawable is cached. The
        // rain case caches the rain widget drawable, and every other case caches the drawable for
        // the current condition.
        int resId = R.drawable.w_warn_humidity_widget;
        if (R.drawable.w_warn_rain == WeatherPreferences.getInstance().getLocationSummaryIcon()) {
            decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.w_warn_rain_widget);
            resId = R.drawable.w_warn_rain_widget;
        } else {
            if (R.drawable.w_warn_humidity == WeatherPreferences.getInstance().getLocationSummaryIcon()) {
                decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.w_warn_humidity_widget);
            } else {
                decodeResource = BitmapFactory.decodeResource(getResources(), WeatherIconUtils.getWeatherDrawable(NetworkUtils.getWeatherCondition()));
                resId = WeatherIconUtils.getWeatherDrawable(NetworkUtils.getWeatherCondition());
            }
        }
        views.setImageViewBitmap(R.id.widget_icon, decodeResource);
        // A zero id is never cached, so the zero check in setDefaultWeather still means no icon
        // has been saved.
        if (resId != 0) {
            WeatherPreferences.getInstance().setLastWidgetIcon(resId);
            AppLogger.logWarning("WidgetUpdateService", "桌面控件图标保存到缓存 " + resId);
        }
    }




    /**
     * Builds a new RemoteViews each call, so every full update must set all the fields it wants
     * shown. The whole widget opens MainActivity with the "fromServer" extra.
     */
    private void buildViews() {
        // Replacing the views field drops everything set on the earlier views.
        views = new RemoteViews(getApplication().getPackageName(), R.layout.layout_widget_provider);
        lastWeatherId = -1;
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("fromServer", true);
        // With request code 0 and no flags, a matching PendingIntent that already exists is reused
        // as it is.
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.weather_widget_layout, activity);
        clockLauncher = new ClockLauncher();
        clockLauncher.setListener(new WidgetClickListener(this));
    }


    /**
     * Registers at most once per service lifetime; after onDestroy clears the filter, the next
     * refresh registers again.
     */
    private void registerTimeReceiver() {
        if (intentFilter == null) {
            this.intentFilter = new IntentFilter();
            this.intentFilter.addAction("com.nortaren.weather.widget");
            this.intentFilter.addAction("android.intent.action.TIME_TICK");
            this.intentFilter.addAction("android.intent.action.TIME_CHANGED");
            this.intentFilter.addAction("android.intent.action.TIME_SET");
            this.intentFilter.addAction("android.intent.action.DATE_CHANGED");
            this.intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
            this.intentFilter.addAction("android.intent.action.SCREEN_ON");
            this.intentFilter.addAction("android.intent.action.SCREEN_OFF");
            registerReceiver(this.timeReceiver, this.intentFilter);
        }
    }

    final void updateTime() {
        long currentTimeMillis = System.currentTimeMillis();
        try {
            String time;
            if (WeatherPreferences.getInstance().isWidgetTimeSet()) {
                // "H:mm" gives 24-hour time and "h:mm" gives 12-hour time with no AM/PM, so 14:05
                // shows as "14:05" or "2:05".
                time = new SimpleDateFormat("H:mm").format(Long.valueOf(currentTimeMillis));
            } else {
                time = new SimpleDateFormat("h:mm").format(Long.valueOf(currentTimeMillis));
            }
            time.split(":");
            // Fresh views carry only time and date, so they are merged into the widget (a partial
            // update) and leave the weather fields pushed by updateWeather in place.
            buildViews();
            views.setTextViewText(R.id.widget_time, time);
            String formatTimeSetting = DateUtil.formatTimeSetting(currentTimeMillis);
            String weekday = new SimpleDateFormat("EEEE").format(Long.valueOf(currentTimeMillis));
            views.setTextViewText(R.id.widget_date, formatTimeSetting + " " + weekday);
            AppLogger.logWarning("WidgetUpdateService", "updateTime " + time + " " + formatTimeSetting + " " + weekday);
            ComponentName componentName = new ComponentName(getApplication(), KWidgetProvider.class);
            AppWidgetManager instance = AppWidgetManager.getInstance(getApplication());
            // The partial update goes to every widget id of the provider. Any failure is logged
            // and leaves the widget unchanged.
            instance.partiallyUpdateAppWidget(instance.getAppWidgetIds(componentName), views);
        } catch (Exception e) {
            AppLogger.logWarning("WidgetUpdateService", "widget 更新时间异常 " + e.toString());
        }
    }

    final void updateWeather() {
        try {
            AppLogger.logWarning("WidgetUpdateService", " updateWeather mCreate " + viewsReady + WeatherPreferences.getInstance().getCityCode());
            buildViews();
            // The icon is set before the data lookup, so it is already on the views if a later
            // step throws and the fallback runs.
            updateWidgetIcon();

            WeatherDataModel weatherDataModel = WeatherDataManager.getInstance().getWeatherDataModel(WeatherPreferences.getInstance().getCityCode());
            if (weatherDataModel == null) {
                AppLogger.logWarning("WidgetUpdateService", "getWeatherDataModel fail ");
                // Returning here skips the fallback and the push below, so the widget keeps what
                // was last pushed.
                return;
            }
            if (weatherDataModel.mDataCalc == null) {
                weatherDataModel.mDataCalc = new WeatherDataCalc(weatherDataModel);
            }
            weatherDataModel.calc();
            this.lastUpdateTime = System.currentTimeMillis();
            int hours = weatherDataModel.mDataCalc.nowTime.getHours();
            int hourOfDay = DateUtil.getHourOfDay(System.currentTimeMillis());
            // Whole hours from the start of the calculated hour until now, so a forecast from
            // before midnight or an earlier day still gives the hours that have passed.
            hourIndex = DateUtil.getHoursSinceHourStart(weatherDataModel.mDataCalc.nowTime);
            // Unlike WearableMessageService, stale data is not refreshed; for example, data 30
            // hours old shows hourlyTemps[23].
            if (hourIndex >= 24) {
                hourIndex = 23;
            }
            AppLogger.logInfo("WidgetUpdateService", " 天气更新时间 " + hours + " 当前时间 " + hourOfDay + "下标 " + hourIndex);
            hourlyDataText = Arrays.toString(weatherDataModel.mDataCalc.hourlyTemps);
            AppLogger.logInfo("WidgetUpdateService", " widget   hourCounter " + hourIndex + " " + WeatherPreferences.getInstance().getCityCode());
            // An index past the end of hourlyTemps throws, which lands in the catch and shows the
            // cached values.
            String formatTemperature = WeatherUtil.formatTemperature(weatherDataModel.mDataCalc.hourlyTemps[hourIndex], false);
            currentTemp = formatTemperature;
            views.setTextViewText(R.id.widget_temp, formatTemperature);
            AppLogger.logInfo("WidgetUpdateService", " widget updateWeather  " + formatTemperature);
            // Cached so that setDefaultWeather can show it after a later failure.
            WeatherPreferences.getInstance().setLastWidgetTemp(formatTemperature);
        } catch (Exception e) {
            AppLogger.logWarning("WidgetUpdateService", e.getMessage());
            // The fallback writes onto the views built in this call, which the push below then
            // sends.
            setDefaultWeather();
        }
        ComponentName componentName = new ComponentName(getApplication(), KWidgetProvider.class);
        try {
            AppWidgetManager instance = AppWidgetManager.getInstance(getApplication());
            // This full update is sent by component name, after either the normal path or the
            // fallback.
            instance.updateAppWidget(componentName, views);
        } catch (Exception e) {
            AppLogger.logWarning("WidgetUpdateService", "updateWeather fail  " + e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The isRegistered check keeps EventBus from registering the same instance twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        buildViews();
        this.viewsReady = views != null;
        AppLogger.logInfo("WidgetUpdateService", " onCreate " + viewsReady);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering removes the instance from both event subscriptions before the service goes
        // away.
        EventBus.getDefault().unregister(this);
        if (this.timeReceiver != null) {
            unregisterReceiver(this.timeReceiver);
        }
        this.intentFilter = null;
        AppLogger.logInfo("WidgetUpdateService", " onDestroy false");
    }

    @Subscribe
    public void onEventMainThread(SummaryShownEvent event) {
        updateWeather();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent goes straight to a refresh and returns START_STICKY.
        if (intent == null) {
            refreshAll();
            return START_STICKY;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            refreshAll();
        } else if (extras.getInt("check_type", 0) == 17) {
            reportWidgetClick();
        }
        refreshAll();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Starts the service from the App context. Any Throwable is logged, not thrown.
     */
    public static void startWidgetService() {
        try{
            Intent intent = new Intent(App.getInstance().getApplicationContext(),WidgetUpdateService.class);
            App.getInstance().startService(intent);
            AppLogger.logWarning("WidgetUpdateService", "startService");
        }catch (Throwable thw){
            AppLogger.logWarning("WidgetUpdateService", ""+thw.getMessage());
        }

    }

    void refreshAll() {
        // The receiver is registered before the updates run so that later broadcasts keep the
        // widget current; time is pushed before weather.
        registerTimeReceiver();
        updateTime();
        updateWeather();
    }

    void reportWidgetClick() {
        // Called from onStartCommand when check_type is 17, such as the intent sent by
        // BaseService.startWidgetIfEnabled.
        StatService.onEvent(getApplicationContext(), "widget_act", "widget报活", 1);
        AppLogger.logInfo("WidgetUpdateService", "widget_act report");
    }

    /**
     * WidgetClockChangedEvent events update only the time and date.
     */
    @Subscribe
    public void onEventMainThread(WidgetClockChangedEvent event) {
        updateTime();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
