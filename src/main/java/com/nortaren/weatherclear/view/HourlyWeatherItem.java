/*
 * Holds the three display strings of one hourly column (time, icon code and temperature) that
 * WeatherInfoPaintView draws, replacing any null with an empty string.
 */
package com.nortaren.weatherclear.view;

public class HourlyWeatherItem {
    String icon;
    String time;
    String temperature;

    /**
     * No setter for temperature exists, so an item built this way always draws an empty
     * temperature.
     */
    public HourlyWeatherItem(){

    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public HourlyWeatherItem(String time, String icon, String temperature) {
        this.time = time;
        this.icon = icon;
        this.temperature = temperature;
    }

    public String getIcon() {
        return icon;
    }

    public String getTemperature() {
        return temperature;
    }
}
