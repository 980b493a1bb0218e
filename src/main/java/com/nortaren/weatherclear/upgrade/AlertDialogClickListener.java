/*
 * Handles the confirm button of AlertCommonMessageDialog. It dismisses the dialog first if
 * autoDismiss is set, then calls the caller's listener if there is one.
 */
package com.nortaren.weatherclear.upgrade;

import android.view.View;

class AlertDialogClickListener implements View.OnClickListener {
    final AlertCommonMessageDialog dialog;

    AlertDialogClickListener(AlertCommonMessageDialog dialog) {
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
