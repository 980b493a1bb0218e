/*
 * Success hook for the install-app message that WearableManager.sendInstallAppMessage sends to the
 * watch; it only logs and changes no manager state.
 */
package com.nortaren.weatherclear.wearable;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

class InstallMessageCallback implements OnSuccessListener<Integer> {
    final WearableManager manager;

    InstallMessageCallback(WearableManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Integer integer) {
        Log.e("WearableHelper", "send install app message success");
    }
}
