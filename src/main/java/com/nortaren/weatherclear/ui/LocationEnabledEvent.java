/*
 * A Source of type 6 carrying the stored city code from WeatherPreferences. The code is looked up
 * at the moment get is called, not when the event is created.
 */
package com.nortaren.weatherclear.ui;

import com.nortaren.weatherclear.records.Source;
import com.nortaren.weatherclear.model.WeatherPreferences;

class LocationEnabledEvent implements Source<String> {
    final DrawerHeadLayout drawerHead;

    LocationEnabledEvent(DrawerHeadLayout drawerHeadLayout) {
        this.drawerHead = drawerHeadLayout;
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public String get() {
        return WeatherPreferences.getInstance().getCityCode();
    }
}
