/*
 * Carries the city code of the newly selected pager page as a Source of type 7, which
 * WeatherPagerController posts on the default EventBus.
 */
package com.nortaren.weatherclear.view;

import com.nortaren.weatherclear.records.Source;

class CurrentCityEvent implements Source<String> {
    final WeatherPagerController owner;
    final String city;

    CurrentCityEvent(WeatherPagerController owner, String city) {
        this.owner = owner;
        this.city = city;
    }

    @Override
    public String get() {
        return this.city;
    }

    @Override
    public int getType() {
        return 7;
    }
}
