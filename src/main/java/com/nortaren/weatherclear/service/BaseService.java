/*
 * Sets up the app's background refresh when the service is created: it posts a delayed
 * ServiceRunnable, schedules KJobService on SDK 21 and above, marks AppSettings as updating and
 * starts WidgetUpdateService if the widget preference is on. scheduleRepeatingAlarm replaces any
 * earlier repeating alarm that starts BackgroundService with check_type 17. startForegroundCompat
 * picks a different path depending on the SDK level.
 */
package com.nortaren.weatherclear.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.nortaren.weatherclear.base.BackgroundThread;
import com.nortaren.weatherclear.model.AppSettings;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.baidu.mobstat.StatService;

public class BaseService extends Service {
    /**
     * Package-level static entry point that lets other classes in this package run the private
     * alarm scheduling on a given instance.
     */
    static void dispatchScheduleRepeatingAlarm(BaseService service) {
        service.scheduleRepeatingAlarm();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("baseService", "baseservice.onCreate");
        // The work is posted to BackgroundThread with a delay rather than run inside onCreate.
        scheduleAlarm();
        if (Build.VERSION.SDK_INT >= 21) {
            KJobService.schedule();
        }
        // ScreenStateReceiver sets this flag back to false on every screen-on broadcast.
        AppSettings.getInstance().setUpdating(true);
        startWidgetService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends an analytics event, then starts the widget service with check_type 17, which
     * WidgetUpdateService.onStartCommand answers by reporting widget_act before refreshing.
     */
    void reportAndStartWidget() {
        StatService.onEvent(getApplicationContext(), "serviceAct", "backservice", 1);
        startWidgetIfEnabled();
    }

    private void scheduleAlarm() {
        BackgroundThread.postDelayed(new ServiceRunnable(this), 10000);
    }

    private void scheduleRepeatingAlarm() {
        try {
            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), BackgroundService.class);
            intent.putExtra("check_type", 17);
            // Request code 0 with the same intent always yields the same PendingIntent, so the
            // cancel below removes any earlier alarm.
            PendingIntent service = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(service);
            // RTC uses wall-clock time and does not wake the device; the first run is 10000 ms
            // from now and then every 7200000 ms, which is two hours.
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 10000, 7200000, service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike startWidgetService, this adds check_type 17 and catches only Exception.
     */
    private void startWidgetIfEnabled() {
        try {
            if (WeatherPreferences.getInstance().isWidgetWeatherEnabled()) {
                Intent intent = new Intent(getApplicationContext(), WidgetUpdateService.class);
                intent.putExtra("check_type", 17);
                startService(intent);
            }
        } catch (Exception e) {
            Log.e("baseService", "start WidgetUpdateService failed", e);
        }
    }

    /**
     * Sends no extras, so WidgetUpdateService only refreshes and reports nothing; any Throwable is
     * logged.
     */
    private void startWidgetService() {
        if (WeatherPreferences.getInstance().isWidgetWeatherEnabled()) {
            try {
                startService(new Intent(getApplicationContext(), WidgetUpdateService.class));
            } catch (Throwable th) {
                Log.e("baseService", "start WidgetUpdateService failed", th);
            }
        }
    }

    /**
     * On SDK 24 and above it does nothing. Below 18 it calls startForeground with id 1220 and an
     * empty Notification. From 18 to 23 it initialises EchoService with this service and starts
     * it.
     */
    public void startForegroundCompat() {
        if (Build.VERSION.SDK_INT >= 24) {
            return;
        }
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(1220, new Notification());
            return;
        }
        try {
            EchoService.init(this);
            startService(new Intent(this, EchoService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
