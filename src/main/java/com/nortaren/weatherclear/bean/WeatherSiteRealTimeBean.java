package com.nortaren.weatherclear.bean;

import java.io.Serializable;

/**
 * Site real-time reply (town/api/v1/sk); fields are named as in the JSON.
 */
public class WeatherSiteRealTimeBean implements Serializable {
    /**
     * Every value is a string, so numbers need parsing. WD and WS keep their JSON key spelling.
     */
    public String temp;
    public String humidity;
    public String WD;
    public String WS;
    public String weather;

    public String getTemp() { return temp; }
    public String getHumidity() { return humidity; }
    public String getWD() { return WD; }
    public String getWS() { return WS; }
    public String getWeather() { return weather; }
}
