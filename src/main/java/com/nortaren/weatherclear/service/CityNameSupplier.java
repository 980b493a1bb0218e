package com.nortaren.weatherclear.service;

import com.nortaren.weatherclear.records.Source;

/**
 * Supplies the current cityCode of the owning update service each time it is read, rather than a
 * copy.
 */
class CityNameSupplier implements Source<String> {

    final WeatherUpdateCallback owner;

    CityNameSupplier(WeatherUpdateCallback weatherUpdateCallback) {
        this.owner = weatherUpdateCallback;
    }

    @Override
    public String get() {
        return owner.updateService.cityCode;
    }

    @Override
    public int getType() {
        return 1;
    }
}
