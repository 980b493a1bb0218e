/*
 * Callback with a single onTick method, which TimeTickNotifier calls for each notification.
 */
package com.nortaren.weatherclear.broadcast;

public interface TickListener {
    public void onTick();
}
