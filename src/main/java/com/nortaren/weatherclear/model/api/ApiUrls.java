/*
 * Builds request URL strings for weather and timezone lookups from a coordinate pair. Every method
 * is a static string concatenation with no shared state. The forecast and realtime URLs put
 * longitude before latitude in the path, and the other URLs pass the coordinates as named query
 * parameters. Some URLs append the current time, so two calls rarely yield the same string, and
 * the location and detail URLs also read the city's stored country to set a cn flag.
 */
package com.nortaren.weatherclear.model.api;

import com.nortaren.weatherclear.model.ApiConfig;
import com.nortaren.weatherclear.model.WeatherPreferences;

public class ApiUrls {

    public static String getForecastUrl(double lat, double lon, String timezoneOffset) {
        String d = "https://api.caiyunapp.com/v2/YOUR_CAIYUN_TOKEN/";
        String params = "/forecast.json?dailysteps=15&hourlysteps=24&alert=true&lang=en-us&tzshift=";
        // Longitude comes first in the path. For lat 39.9 and lon 116.4 the path holds
        // "116.4,39.9", then the forecast parameters and the offset, with doubles written by
        // Java's default conversion.
        return d + lon + "," + lat + params + timezoneOffset;
    }

    public static String getCurrentSkUrl(double lat, double lon) {
        String url = "http://forecast.weather.com.cn/town/api/v1/sk?lat={lat}&lng={lon}&callback=getDataSK&_=%s";
        long m =System.currentTimeMillis();
        // "%s" is swapped in by plain text replacement, not by String.format, and its value is the
        // current time in milliseconds.
        return (url.replace("{lat}", lat + "").replace("{lon}", lon + "").replace("%s",m+""));
    }

    public static String getCurrentLocationUrl(double lat, double lon,String timezoneOffset,String cityCode) {
        // cn is "1" only when the stored country for cityCode equals "CN". Any other value, null
        // included, writes 0.
        String url = "getcurrent?lng=" + lon + "&lat=" + lat + "&key=" + System.currentTimeMillis() + "&tzshift=" + timezoneOffset
                + "&cn=" + ("CN".equals(WeatherPreferences.getInstance().getCountry(cityCode)) ? "1" : 0);
        return ApiConfig.API_URL+url;
    }

    public static String getDetailUrl(double lat, double lon,String timezoneOffset,String cityCode) {
        String url = "getdetail?lng=" + lon + "&lat=" + lat + "&key=" + System.currentTimeMillis() + "&tzshift=" + timezoneOffset
                + "&cn=" + ("CN".equals(WeatherPreferences.getInstance().getCountry(cityCode)) ? "1" : 0);
        return ApiConfig.API_URL+url;
    }

    public static String getRealtimeUrl(double lat, double lon,String timezoneOffset) {
        String d = "https://api.caiyunapp.com/v2/YOUR_CAIYUN_TOKEN/";
        String params = "/realtime.json?tzshift=";
        return d + lon + ","+ lat + params + timezoneOffset;
    }


    public static String getTimezoneUrl(double lat, double lon) {
        String add = "http://api.map.baidu.com/timezone/v1?coord_type=wgs84ll&location={lat},{lng}&timestamp={timestamp}&ak=YOUR_BAIDU_AK";
        // This timestamp is in seconds, unlike the millisecond values the other URLs append.
        long m =System.currentTimeMillis()/1000;
        return (add.replace("{lat}", lat + "").replace("{lng}", lon + "").replace("{timestamp}",m+""));
    }
}
