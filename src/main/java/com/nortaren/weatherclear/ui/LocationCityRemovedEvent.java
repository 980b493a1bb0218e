/*
 * A Source of type 5 whose value is the city code held in WeatherPreferences. The code is read
 * each time get is called, not when the event is built.
 */
package com.nortaren.weatherclear.ui;

import com.nortaren.weatherclear.records.Source;
import com.nortaren.weatherclear.model.WeatherPreferences;

class LocationCityRemovedEvent implements Source<String> {
    final DrawerHeadLayout drawerHead;

    LocationCityRemovedEvent(DrawerHeadLayout drawerHeadLayout) {
        this.drawerHead = drawerHeadLayout;
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public String get() {
        return WeatherPreferences.getInstance().getCityCode();
    }
}
