/*
 * Click handler for the OK button of the watch-face guide dialog: it only dismisses the dialog and
 * leaves wearable state unchanged.
 */
package com.nortaren.weatherclear.wearable;

import android.view.View;

import com.nortaren.weatherclear.widget.ConfirmDialog;

class OkClickListener implements View.OnClickListener {
    final WearableManager manager;
    final ConfirmDialog dialog;

    OkClickListener(WearableManager manager, ConfirmDialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
