package com.nortaren.weatherclear.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.data.WeatherUtils;
import com.nortaren.weatherclear.model.location.LocationInfo;
import com.nortaren.weatherclear.network.SyncRequester;
import com.android.volley.Request;


/**
 * Turns a coordinate into a city through the app's server: the server's code becomes the city code,
 * its name the address. On any failure the returned info holds no city and no address.
 */
public class CityService {

    /**
     * Blocking; call it off the main thread. With localized set, the app's language is sent so the
     * server can answer the name in it.
     */
    public static LocationInfo reverseGeocode(double longitude, double latitude, boolean localized) {
        LocationInfo info = new LocationInfo();
        // The query sends latitude before longitude, while the method's parameters take longitude
        // first.
        String url = ApiConfig.API_URL + "reverse_geocode?lat=" + latitude + "&lng=" + longitude;
        if (localized) {
            url += "&applang=" + WeatherUtils.getLanguageCode();
        }
        try {
            // Any exception, from the request or the parse, leaves the info as first created. A
            // missing key only makes that one field null.
            JSONObject city = JSON.parseObject(SyncRequester.requestSync(Request.Method.GET, url));
            info.setCity(city.getString("code"));
            info.setAddress(city.getString("name"));
            info.setCountry(city.getString("country"));
        } catch (Exception e) {
            AppLogger.logWarning("Weather.location", "reverseGeocode " + e);
        }
        return info;
    }
}
