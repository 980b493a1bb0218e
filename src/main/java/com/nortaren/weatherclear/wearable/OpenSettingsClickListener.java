/*
 * Confirm-button handler of the notification permission dialog: it opens the system
 * notification-listener settings with the stored context, then dismisses the dialog. The settings
 * launch catches its own exceptions, so the dialog is dismissed even when launching fails.
 */
package com.nortaren.weatherclear.wearable;

import android.content.Context;
import android.view.View;

import com.nortaren.weatherclear.widget.ConfirmDialog;

class OpenSettingsClickListener implements View.OnClickListener {
    final WearableManager manager;
    final Context context;
    final ConfirmDialog dialog;

    OpenSettingsClickListener(WearableManager manager, Context context, ConfirmDialog dialog) {
        this.manager = manager;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        WearConnectionChecker.openNotificationListenerSettings(context);
        dialog.dismiss();
    }
}
