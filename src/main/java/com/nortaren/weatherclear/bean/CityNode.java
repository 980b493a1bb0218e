/*
 * A LitePal DataSupport model, so each instance maps to a table row whose columns are its fields.
 * Instances are plain holders with getters and setters; a field never set stays null, 0.0 or 0.
 */
package com.nortaren.weatherclear.bean;

import org.litepal.crud.DataSupport;

/**
 * One stored city: the located city (TYPE_AUTO) or one the user added (TYPE_MANUAL).
 */
public class CityNode extends DataSupport {

    /**
     * Values for type; a node whose type was never set holds 0, which matches neither.
     */
    public static final int TYPE_AUTO = 1;
    public static final int TYPE_MANUAL = 2;

    private String cityCode;
    private String cityName;
    private String cityProv;
    private String country;
    private String weatherCode;
    /**
     * Latitude and longitude are plain doubles, so an unset position reads as 0.0, 0.0 and cannot
     * be told apart from a real one.
     */
    private double latitude;
    private double longitude;
    private int type;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * cityProv has a getter but no setter in this class.
     */
    public String getCityProv() {
        return cityProv;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Lists every field, for example CityNode{cityCode=..., cityName=..., ..., type=2} for a
        // city the user added.
        return "CityNode{cityCode=" + cityCode + ", cityName=" + cityName + ", cityProv=" + cityProv
                + ", country=" + country + ", weatherCode=" + weatherCode + ", latitude=" + latitude
                + ", longitude=" + longitude + ", type=" + type + "}";
    }
}
