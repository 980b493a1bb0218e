/*
 * Handles the dialog's confirm button: it dismisses first when autoDismiss is set, then forwards
 * the click to confirmListener if one is present.
 */
package com.nortaren.weatherclear.upgrade;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final FCommonDialog dialog;

    ConfirmClickListener(FCommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.autoDismiss) {
            dialog.dismiss();
        }
        if (dialog.confirmListener != null) {
            dialog.confirmListener.onClick(v);
        }
    }
}
