package com.nortaren.weatherclear.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Helper service for BaseService.startForegroundCompat (SDK 18-23): init keeps the service to
 * promote; when started, both go to the foreground under the same id 1220, then this one leaves
 * and stops, taking the shared notification with it while the other stays in the foreground.
 */
public class EchoService extends Service {
    private static Service host;

    public static void init(Service service) {
        host = service;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without init, only this service goes to the foreground and straight back out.
        if (host != null) {
            host.startForeground(1220, new Notification());
        }
        // Uses the same id 1220 as the host, so stopForeground(true) on the next line removes the
        // notification both share.
        startForeground(1220, new Notification());
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
