/*
 * Declares a broadcast receiver whose onReceive does nothing with any broadcast.
 */
package com.nortaren.weatherclear.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
