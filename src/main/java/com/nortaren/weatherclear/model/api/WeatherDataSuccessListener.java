/*
 * Handles the timezone reply that starts a weather fetch when no timezone is stored for the city.
 * On status 0 it takes the trimmed zone id and the summed offset and passes them, with the city's
 * coordinates, to storeWeather, which saves them and starts the weather requests. On any other
 * status or a parse error it only logs, so both statuses stay at -1 and no result is dispatched.
 */
package com.nortaren.weatherclear.model.api;

import android.util.Log;

import com.nortaren.weatherclear.base.AppLogger;
import com.android.volley.Response;

import org.json.JSONObject;

class WeatherDataSuccessListener implements Response.Listener<String> {
    final WeatherRequester owner;
    final String cityKey;
    final double latitude;
    final double longitude;
    /**
     * Carried through to storeWeather, where true skips posting the city-changed event.
     */
    final boolean silent;

    WeatherDataSuccessListener(
        WeatherRequester requester,
        String cityKey,
        double latitude,
        double longitude,
        boolean silent
    ) {
        this.owner = requester;
        this.cityKey = cityKey;
        this.latitude = latitude;
        this.longitude = longitude;
        this.silent = silent;
    }


    @Override
    public void onResponse(String response) {
        AppLogger.logWarning("Weather.request", "KRequestWeatherDataImpl 请求时区返回是 " + response);
        int status;
        String timezone;
        int dstOffset;
        int rawOffset;
        try {
            JSONObject root = new JSONObject(response);
            // A missing status becomes -1 and takes the failure branch.
            status = root.isNull("status") ? -1 : root.getInt("status");
            if (status == 0) {
                timezone = root.isNull("timezone_id") ? "" : root.getString("timezone_id");

                timezone = timezone.trim();
                dstOffset = root.isNull("dst_offset") ? 0 : root.getInt("dst_offset");
                rawOffset = root.isNull("raw_offset") ? 0 : root.getInt("raw_offset");
                // Same sum as the stored shift, e.g. 3600 and 28800 give "32400".
                int offSet = dstOffset + rawOffset;

                String s_offset = "" + offSet;

                // isFromCache is false, so storeWeather writes this fresh id and shift into
                // preferences for the city.
                owner.storeWeather(cityKey, latitude, longitude, timezone, s_offset, false, silent);
            } else {
                Log.d("zzzzz", "KRequestWeatherDataImpl 百度API 解析时区失败 status != ok");
            }
        } catch (Exception e) {
            AppLogger.logInfo("Weather.request", "KRequestWeatherDataImpl 解析时区异常是 " + e.toString());
        }
    }
}
