/*
 * Starts the background service on any broadcast it gets without checking the action, and swallows
 * any error that the start throws.
 */
package com.nortaren.weatherclear.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortaren.weatherclear.service.BackgroundService;

/**
 * 开机自启广播
 */
public class BootBroadCastReceiver extends BroadcastReceiver {

    private final String bootAction = "android.intent.action.BOOT_COMPLETED";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            BackgroundService.start();
        } catch (Throwable e) {
        }
    }
}
