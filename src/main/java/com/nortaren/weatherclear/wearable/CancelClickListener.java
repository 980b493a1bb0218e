/*
 * Click handler for a confirm dialog's cancel button: it only dismisses the dialog it was built
 * with and leaves wearable state and notification access unchanged.
 */
package com.nortaren.weatherclear.wearable;

import android.view.View;

import com.nortaren.weatherclear.widget.ConfirmDialog;

class CancelClickListener implements View.OnClickListener {
    final WearableManager manager;
    final ConfirmDialog dialog;

    CancelClickListener(WearableManager manager, ConfirmDialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
