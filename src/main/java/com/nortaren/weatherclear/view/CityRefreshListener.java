/*
 * Turns a swipe-to-refresh gesture on one city page into a refresh action and passes it to
 * CityMainLayout.handleRefreshCallback.
 */
package com.nortaren.weatherclear.view;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nortaren.weatherclear.model.WeatherPreferences;

class CityRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final CityMainLayout layout;
    /**
     * City name of this page; compared with the stored city code and read back by
     * WeatherRefreshAction through its owner field.
     */
    final String cityName;

    CityRefreshListener(CityMainLayout layout, String cityName) {
        super();
        this.layout = layout;
        this.cityName = cityName;
    }

    @Override
    public void onRefresh() {
        // Another city, not on the first page, refreshes by name; otherwise location is
        // refreshed.
        if(!WeatherPreferences.getInstance().getCityCode().equals(this.cityName)&&layout.cityCallback.getPosition() != 0) {
            this.layout.handleRefreshCallback(new WeatherRefreshAction(this));
            return;
        }

        this.layout.handleRefreshCallback(new LocationRefreshAction(this));

    }
}
