/*
 * Runs as a long-lived started service that listens for screen on and off broadcasts and for a
 * summary event on the default EventBus. When that event arrives, showSummaryNotification passes a
 * chain of gates in order: not yet shown today, a weather update within the last 20 minutes, a
 * non-empty summary, and the morning notice not set to off. It then refreshes a
 * WeatherSummaryHelper, posts the summary through postNotification and records the time, so later
 * events on the same day post nothing. postNotification builds the notification in one of three
 * ways, chosen by platform level.
 */
package com.nortaren.weatherclear.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.activites.MainActivity;
import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.DateUtil;
import com.nortaren.weatherclear.holder.WeatherSummaryHelper;
import com.nortaren.weatherclear.model.WeatherDataManager;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.records.ShowSummaryNotificationEvent;
import com.baidu.mobstat.StatService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BackgroundService extends BaseService {

    /**
     * Created with a reference to this service, registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);


    /**
     * Starts this service. Any failure to start it is swallowed, so the caller never sees an
     * error.
     */
    public static void start() {
        try {
            // startService can throw, for example when the platform refuses a start from the
            // background, so the call sits inside the try.
            Intent ir = new Intent(App.getInstance(), BackgroundService.class);
            App.getInstance().startService(ir);
        } catch (Exception ignored) {

        }
    }
    /**
     * Posts the summary at most once per calendar day. Any Throwable is only logged, and the day
     * is marked only after a post has been sent.
     */
    final void showSummaryNotification() {
        try {
            long now = System.currentTimeMillis();

            // A notification already posted today returns before any work, so a second event on
            // the same day costs nothing.
            if (DateUtil.isSameDay(now, WeatherPreferences.getInstance().getLastSummaryNotificationTime())) {
                return ;
            }

            //如果上次更新时间离现在超过：20 分钟，退出。
            long time = System.currentTimeMillis() - WeatherPreferences.getInstance().getLastWeatherUpdateTime();
            // The limit is 20 * 60 * 1000 = 1,200,000 ms. An update made 25 minutes ago gives
            // 1,500,000, which exceeds it and skips the post.
            if (time > 20 * 60 * 1000) {
                AppLogger.logWarning("Weather.BackgroundService", "上次更新时间超\u742e30分钟 跳过" + time  +": "+ WeatherPreferences.getInstance().getLastWeatherUpdateTime());
                return;
            }


            AppLogger.logWarning("Weather.BackgroundService", "亮屏  显示 summary 通知栏 --- 接收到通知，" +  WeatherPreferences.getInstance().getSummaryContent() + WeatherPreferences.getInstance().getSummarySubContent());
            String cityCode = WeatherPreferences.getInstance().getCityCode();
            WeatherSummaryHelper helper = new WeatherSummaryHelper(cityCode, WeatherDataManager.getInstance().getWeatherDataModel(cityCode));
            // The helper is refreshed before the description is requested, and the summary text
            // checked below is read from preferences after both calls.
            helper.refreshCalc();
            helper.getSummaryDescription(true, null);
            AppLogger.logWarning("Weather.BackgroundService", "亮屏  显示 summary 通知栏222 --- 接收到通知，" + cityCode +WeatherPreferences.getInstance().getSummaryContent() + WeatherPreferences.getInstance().getSummarySubContent());



            {
                int lastIcon = WeatherPreferences.getInstance().getLastWidgetIcon();
                // The widget rain-warning drawable is replaced by the plain rain-warning one. This
                // icon is used only as the large icon on the pre-O path from N_MR1 up.
                if (lastIcon == R.drawable.w_warn_rain_widget) {
                    lastIcon = R.drawable.w_warn_rain;
                }
                if (TextUtils.isEmpty(WeatherPreferences.getInstance().getSummaryContent())) {
                    // Returning here leaves the last notification time untouched, so a later event
                    // on the same day may still post.
                    return;
                }
                // The morning notice set to off (1) in settings posts nothing, after the summary is refreshed.
                if (WeatherPreferences.getInstance().getNoticeEveryMorning() == 1) {
                    return;
                }
                showNotification(WeatherPreferences.getInstance().getSummaryContent(), WeatherPreferences.getInstance().getSummarySubContent(), lastIcon);
                // Recording the time only after posting is what lets the same-day check at the top
                // block repeat posts.
                WeatherPreferences.getInstance().setLastSummaryNotificationTime(now);

                StatService.onEvent(getApplicationContext(), "pop_morning_notification", "第一次亮屏",1);
            }
        } catch (Throwable e) {
            AppLogger.logWarning("Weather.BackgroundService", "handleSummaryData"+e.getMessage());
        }
    }


    /**
     * Registers for screen on and off broadcasts. This must be paired with the unregister in
     * unregisterScreenReceiver, called from onDestroy.
     */
    void registerScreenReceiver() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenReceiver, intentFilter);
    }

    void unregisterScreenReceiver() {
        unregisterReceiver(screenReceiver);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // EventBus throws if a subscriber registers twice, so the check guards against a second
        // onCreate path registering again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        startForegroundCompat();
        registerScreenReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterScreenReceiver();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(ShowSummaryNotificationEvent event) {
        showSummaryNotification();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 如果Service被终止
        // 当资源再次充足的时候需要重启
        if (intent == null) {
            // After the system restarts a sticky service, it may deliver a null intent. The
            // service stays sticky and does nothing else.
            return START_STICKY;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return START_STICKY;
        }

        // A missing key reads as 0 and does nothing. Only check_type 17 leads to
        // reportAndStartWidget.
        int check_type = extras.getInt("check_type", 0);
        if (check_type == 17) {
            reportAndStartWidget();
        }

        //START_STICKY：“粘性”。如果在执行完onStartCommand后，服务被异常kill掉，系统会自动重启该服务
        return START_STICKY;
    }


    private void showNotification(String title, String content, int lastIcon) {
        // The fixed id 123111 (with the "weather" tag on O and up) means each post replaces the
        // earlier summary instead of stacking another.
        postNotification(123111, getResources().getString(R.string.app_name), title, content, title, lastIcon, MainActivity.class);
    }

    private  void postNotification(int notifyID, String from, String title, String content, String ticker, int icon, Class<?> cls) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Intent i = new Intent(this, cls);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 100 and an equal
        // intent before it makes a new one.
        PendingIntent pit = PendingIntent.getActivity(this, 100, i, PendingIntent.FLAG_CANCEL_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "weather";
            //检查channel是否存在

            NotificationChannel mChannel = manager.getNotificationChannel(channelId);
            // The channel is created only once. On later calls the existing channel is used as it
            // stands, and the platform keeps a channel's importance and vibration fixed after
            // creation.
            if (mChannel == null) {
                mChannel = new NotificationChannel(channelId, "weather_channel", NotificationManager.IMPORTANCE_HIGH);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100,  200,  300, 400,  500,  400,  300,  200,  400});
                manager.createNotificationChannel(mChannel);
            }

            Intent intentNot = new Intent(App.getInstance(), MainActivity.class);
            intentNot.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            androidx.core.app.NotificationCompat.Builder mNotifyBuilder = new androidx.core.app.NotificationCompat.Builder(App.getInstance(), channelId);
            mNotifyBuilder.setSubText(WeatherPreferences.getInstance().getCityName());
            mNotifyBuilder.setSmallIcon(R.drawable.ic_launcher);
            mNotifyBuilder.setContentTitle(title);
            mNotifyBuilder.setContentText(content);
            // A priority of 1 means high, which matters only where the platform honours priority.
            // On O and up the channel's importance governs.
            mNotifyBuilder.setPriority(1);
            mNotifyBuilder.setAutoCancel(true);
            mNotifyBuilder.setContentIntent(pit);
            mNotifyBuilder.setTicker(title);
            mNotifyBuilder.setVibrate(new long[]{100,  200,  300, 400,  500,  400,  300,  200,  400});
            Notification notification = mNotifyBuilder.build();
            manager.notify(channelId, notifyID, notification);
        } else {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setTicker(ticker).setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                    .setAutoCancel(true).setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MAX).setContentIntent(pit);

            // From N_MR1 up, title and content are set apart and the caller's drawable becomes the
            // large icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                Bitmap lar = BitmapFactory.decodeResource(getResources(), icon);
                builder.setContentTitle(title);
                builder.setContentText(content);
                builder.setSubText(WeatherPreferences.getInstance().getCityName());
                builder.setLargeIcon(lar);
                builder.setSmallIcon(R.drawable.logoldpi);
            } else {
                builder.setContentTitle(WeatherPreferences.getInstance().getCityName());
                // Below N_MR1, the city name is the title and the two texts merge into one line:
                // "Rain soon" and "Take an umbrella" give "Rain soon,Take an umbrella". Content
                // made only of spaces leaves the title alone, and only the content is trimmed for
                // these tests.
                if (!title.equals("") && !content.trim().equals("")){
                    title = title + "," + content;
                }else if (!title.equals("") && content.trim().equals("")){
                    // only a title: keep it as it is
                }else if (title.equals("") && !content.trim().equals("")){
                    title =  content;
                }else {
                    title =  "";
                }
                builder.setContentText(title);
                builder.setSmallIcon(R.drawable.ic_launcher);
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
            }
            manager.notify(notifyID, builder.build());
        }
    }


}
