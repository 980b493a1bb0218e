/*
 * Handles the dialog's cancel button: it closes the dialog first when autoDismiss is set, then
 * passes the click to cancelListener if one is registered.
 */
package com.nortaren.weatherclear.upgrade;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final FCommonDialog dialog;

    CancelClickListener(FCommonDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.autoDismiss) {
            dialog.dismiss();
        }
        if (dialog.cancelListener != null) {
            dialog.cancelListener.onClick(v);
        }
    }
}
