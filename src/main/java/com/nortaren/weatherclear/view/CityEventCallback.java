/*
 * Callback contract through which city additions, removals and selection, weather updates and
 * drawer-close requests are reported to a listener.
 */
package com.nortaren.weatherclear.view;

public interface CityEventCallback {
    void onCityAdded(final String city, int position);

    void onCitySelected(String city);

    void onDrawerCloseRequested();

    void onWeatherUpdated(String city);

    void onCityRemoved(String city);
}
