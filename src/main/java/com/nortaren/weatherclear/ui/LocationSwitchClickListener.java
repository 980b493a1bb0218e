/*
 * Handles clicks on the drawer head's location switch. When the switch reads checked it calls
 * refreshLocation; otherwise it calls deleteCity.
 */
package com.nortaren.weatherclear.ui;

import android.view.View;

class LocationSwitchClickListener implements View.OnClickListener {
    final DrawerHeadLayout drawerHead;

    LocationSwitchClickListener(DrawerHeadLayout drawerHeadLayout) {
        this.drawerHead = drawerHeadLayout;
    }

    @Override
    public void onClick(View v) {
        if (drawerHead.views.locationSwitch.isChecked()) {
            drawerHead.refreshLocation();
        } else {
            drawerHead.deleteCity();
        }
    }
}
