/*
 * Clears AppUpdateHelper's dialogShowing flag whenever the upgrade dialog is dismissed, by any
 * route, so another update dialog may be shown later.
 */
package com.nortaren.weatherclear.upgrade;

import android.content.DialogInterface;

class UpgradeDismissListener implements DialogInterface.OnDismissListener {
    final AppUpdateHelper owner;

    UpgradeDismissListener(AppUpdateHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.dialogShowing = false;
    }
}
