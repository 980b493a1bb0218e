/*
 * Loads the saved cities into a DrawerHeadLayout on whatever thread runs it. It then hands off to
 * RefreshRunnable on the UI thread, which builds the views from that data.
 */
package com.nortaren.weatherclear.ui;

import com.nortaren.weatherclear.base.TaskScheduler;
import com.nortaren.weatherclear.db.CityDatabase;

class LoadDataRunnable implements Runnable {
    final DrawerHeadLayout drawerHead;

    LoadDataRunnable(DrawerHeadLayout drawerHeadLayout) {
        this.drawerHead = drawerHeadLayout;
    }

    @Override
    public void run() {
        // The list is stored before the UI task is posted, so RefreshRunnable always sees the
        // newly loaded cities.
        drawerHead.cityNodes = CityDatabase.getInstance().loadCities();
        TaskScheduler.runOnUiThread(new RefreshRunnable(this));
    }
}
