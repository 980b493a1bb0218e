/*
 * Watches battery broadcasts and tells one listener when the level or the plugged state changes.
 * getInstance hands out one shared monitor. register attaches the inner receiver to a Context for
 * ACTION_BATTERY_CHANGED, and unregister detaches it again. The receiver drops any broadcast whose
 * level and plugged state match the last one it saw.
 */
package com.nortaren.weatherclear.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryMonitor {
    private static BatteryMonitor instance;
    private Context context;
    private final BroadcastReceiver receiver = new BatteryChangeReceiver();
    private BatteryListener listener;

    /**
     * Static, while context is per instance; register and unregister both test it so the receiver
     * is attached at most once.
     */
    private static boolean registered;

    private BatteryMonitor() {
    }

    public void clearListener() {
        this.listener = null;
    }

    private class BatteryChangeReceiver extends BroadcastReceiver {

        private boolean lastCharging = false;
        /**
         * Starts at -1, which the level (defaulting to 0) cannot equal, so the first broadcast is
         * always reported.
         */
        private int lastBattery = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int battery = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                boolean charging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
                // Example: level 80 unplugged, then 80 plugged, is reported because charging
                // changed; a repeat of 80 plugged is skipped.
                if (!(lastBattery == battery && lastCharging == charging)) {
                    if (listener != null) {
                        listener.onBatteryChanged(charging, battery);
                    }
                    // Updated even with no listener, so a change seen then is not replayed to a
                    // listener set later.
                    lastBattery = battery;
                    lastCharging = charging;
                }
            }
        }
    }

    public void unregister() {
        if (registered && context != null) {
            try {
                context.unregisterReceiver(receiver);
                registered = false;
            } catch (Throwable throwable) {

            }
            // Cleared whether or not unregisterReceiver succeeded.
            context = null;
        }
    }

    public static BatteryMonitor getInstance() {
        if (instance == null) {
            // Creates the monitor lazily, checking again under the class lock so two racing
            // callers build only one.
            synchronized (BatteryMonitor.class) {
                if (instance == null) {
                    instance = new BatteryMonitor();
                }
            }
        }
        return instance;
    }

    public void setListener(BatteryListener listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        if (!registered && context != null) {
            try {
                IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // ACTION_BATTERY_CHANGED is sticky, so the current state is usually delivered
                // right after registering; any failure leaves registered false.
                context.registerReceiver(receiver, batteryFilter);
                this.context = context;
                registered = true;
            } catch (Throwable throwable) {

            }
        }
    }

    public interface BatteryListener {
        public void onBatteryChanged(boolean charging, int battery);
    }
}
