/*
 * Posts a single weather notification that opens MainActivity when tapped, and cancels
 * notifications by id. One shared instance comes from a lazily loaded holder class. show posts
 * only on Android 8 and later, creating the high-importance vibrating channel the first time; on
 * earlier versions it returns without showing anything.
 */
package com.nortaren.weatherclear.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.activites.MainActivity;
import com.nortaren.weatherclear.core.App;

public class NotificationHelper {

    public static NotificationHelper getInstance() {
        // The JVM initializes the holder class on first access, so creation is lazy and happens
        // once even under concurrent first calls.
        return SingletonHolder.INSTANCE;
    }

    public void cancel(int id) {
        NotificationManager manager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    public void show(Context context, String body, String title) {
        int mNotificationId = 111;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent;
        PendingIntent pendingIntent = null;
        intent = new Intent(App.getInstance(), MainActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code 100,
        // so only the latest one stays valid.
        pendingIntent = PendingIntent.getActivity(App.getInstance(), 100, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = nm.getNotificationChannel("weather");
            // Once a channel is created, the app can't change its importance or vibration, so
            // these values apply only the first time.
            if (mChannel == null) {
                mChannel = new NotificationChannel("weather", "weather", NotificationManager.IMPORTANCE_HIGH);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                nm.createNotificationChannel(mChannel);
            }
            Intent intent1 = new Intent(App.getInstance(), MainActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // notification builder from the support library
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "weather");
            mBuilder.setSubText(body);
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
            mBuilder.setContentTitle(title);
            // On these versions the channel's importance and vibration decide how the notification
            // alerts, taking precedence over the builder's priority and vibrate settings.
            mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setTicker(title);
            mBuilder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            // The fixed tag "weather" and id 111 mean each call replaces the previous notification
            // instead of adding another.
            nm.notify("weather", mNotificationId, mBuilder.build());
        }
    }

    private static class SingletonHolder {
        private static final NotificationHelper INSTANCE = new NotificationHelper();
    }

}
