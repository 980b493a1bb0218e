/*
 * Mutable holder for one location fix: coordinates, city, country and an address string, filled
 * through setters by a provider.
 */
package com.nortaren.weatherclear.model.location;

public class LocationInfo {
    /**
     * longitude, latitude and address are package-private, so classes in this package can also
     * write them directly.
     */
    double longitude;
    double latitude;
    private String city;
    String address;
    private String country;

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setCity(String s) {
        city = s;
    }

    public void setAddress(String s) {
        address = s;
    }

    public void setCountry(String s) {
        country = s;
    }

    public void setLatitude(double d) {
        latitude = d;
    }

    public void setLongitude(double d) {
        longitude = d;
    }
}
