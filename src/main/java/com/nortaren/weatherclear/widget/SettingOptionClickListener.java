/*
 * Click listener that dismisses the given SettingOptionDlg whenever a view it is attached to is
 * clicked.
 */
package com.nortaren.weatherclear.widget;

import android.view.View;

class SettingOptionClickListener implements View.OnClickListener {
    final SettingOptionDlg dialog;

    SettingOptionClickListener(SettingOptionDlg dlg) {
        dialog = dlg;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
