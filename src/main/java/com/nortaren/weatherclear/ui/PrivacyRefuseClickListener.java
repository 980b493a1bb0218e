/*
 * Handles the refuse button of the privacy dialog. It dismisses the dialog and then reports 0 to
 * the callback, the value that tells it apart from agreement.
 */
package com.nortaren.weatherclear.ui;

import android.view.View;

import com.nortaren.weatherclear.callback.IntCallback;
import com.nortaren.weatherclear.widget.ConfirmDialog;

final class PrivacyRefuseClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final IntCallback callback;

    PrivacyRefuseClickListener(ConfirmDialog dialog, IntCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        callback.onValue(0);
    }
}
