package com.nortaren.weatherclear.records;

/**
 * Posted when a city's weather fetch starts, with the city's time zone id.
 */
public class CityChangedEvent {
    /**
     * These fields are public and not final, so they can be changed after construction.
     */
    public String cityCode;
    public String timeZoneId;

    public CityChangedEvent(String cityCode, String timeZoneId) {
        this.cityCode = cityCode;
        this.timeZoneId = timeZoneId;
    }

    public String getCityCode() {
        return cityCode;
    }
}
