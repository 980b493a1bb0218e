/*
 * Refresh action that requests a weather update for the owning listener's cityName through
 * KWeatherUpdateService, passing true as the first argument.
 */
package com.nortaren.weatherclear.view;

import com.nortaren.weatherclear.service.KWeatherUpdateService;

class WeatherRefreshAction implements CityMainLayout.RefreshCallback {
    final CityRefreshListener owner;

    WeatherRefreshAction(CityRefreshListener owner) {
        super();
        this.owner = owner;
    }


    @Override
    public void refresh() {
        KWeatherUpdateService.requestUpdate(true, this.owner.cityName);
    }
}
