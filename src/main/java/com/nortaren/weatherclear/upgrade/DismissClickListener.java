/*
 * Closes the dialog on click whatever autoDismiss says, and calls no listener.
 */
package com.nortaren.weatherclear.upgrade;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final FCommonDialog dialog;

    DismissClickListener(FCommonDialog dialog) {

        this.dialog = dialog;

    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
