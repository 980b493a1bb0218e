package com.nortaren.weatherclear.wearable;

import android.util.Log;

import com.e.a.a.c.b_2;

/**
 * Only logs that the install message was sent.
 */
class InstallMessageCallback implements b_2<Integer> {
    final WearableManager manager;

    InstallMessageCallback(WearableManager manager) {
        this.manager = manager;
    }

    @Override
    public void a(Integer integer) {
        Log.e("WearableHelper", "send install app message success");
    }
}
