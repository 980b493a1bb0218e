/*
 * Spreads the system's minute-tick broadcast to a set of registered TickListener callbacks. start
 * registers the receiver once on the application context, and every later call just notifies. Each
 * ACTION_TIME_TICK that arrives calls notifyListeners, which runs onTick on every listener. The
 * listener set is built lazily and set to null by clearListeners.
 */
package com.nortaren.weatherclear.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nortaren.weatherclear.core.App;

import java.util.HashSet;
import java.util.Set;

public class TimeTickNotifier implements TickSource {
    private TimeTickReceiver receiver;
    /**
     * Null until the first addListener and again after clearListeners; a HashSet, so duplicates
     * collapse and call order is unspecified.
     */
    private Set<TickListener> listeners;
    private boolean started = false;

    public void addListener(TickListener listener) {
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (started) {
            notifyListeners();
            return;
        }

        // Set before registering, so a failed registration is never retried by later start calls.
        started = true;
        // 注册广播
        try {
            receiver = new TimeTickReceiver();
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            App.getInstance().registerReceiver(receiver, filter);
        } catch (Throwable t) {
            // 忽略
        }

        // Notifies at once so listeners do not wait for the first minute tick.
        notifyListeners();
    }

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    public void notifyListeners() {
        if (listeners != null) {
            // A listener must not add or remove listeners inside onTick, since the HashSet is
            // being iterated.
            for (TickListener listener : listeners) {
                listener.onTick();
            }
        }
    }

    public void removeListener(TickListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    private class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_TIME_TICK.equals(action)) {
                notifyListeners();
            }
        }
    }
}
