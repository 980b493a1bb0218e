package com.nortaren.weatherclear.ui;

import android.view.View;

class DrawerToggleClickListener implements View.OnClickListener {
    final DrawerHeadLayout drawerHead;

    DrawerToggleClickListener(DrawerHeadLayout drawerHeadLayout) {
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
