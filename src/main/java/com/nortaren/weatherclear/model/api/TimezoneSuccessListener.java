/*
 * Parses a timezone lookup reply for the located city and, when its status field is 0, saves the
 * trimmed zone id and the summed offset as a string for the city key in preferences. Any other
 * status or a JSON error is only logged, leaving the stored values unchanged. Unlike the weather
 * listeners it never touches the owner's statuses or dispatches a result.
 */
package com.nortaren.weatherclear.model.api;

import android.util.Log;

import com.nortaren.weatherclear.model.WeatherPreferences;
import com.android.volley.Response;

import org.json.JSONObject;

class TimezoneSuccessListener implements Response.Listener<String> {
    final WeatherRequester owner;
    final String cityKey;

    TimezoneSuccessListener(WeatherRequester requester, String cityKey) {
        this.owner = requester;
        this.cityKey = cityKey;
    }


    @Override
    public void onResponse(String response) {
        int status;
        String timezoneId;
        int dstOffset;
        int rawOffset;

        try {
            JSONObject root = new JSONObject(response);
            // A missing or null status becomes -1, so it takes the failure branch.
            status = root.isNull("status") ? -1 : root.getInt("status");
            if (status == 0) {
                // A null id becomes an empty string, so the trim below never sees null.
                timezoneId = root.isNull("timezone_id") ? "" : root.getString("timezone_id");
                timezoneId = timezoneId.trim();

                dstOffset = root.isNull("dst_offset") ? 0 : root.getInt("dst_offset");
                rawOffset = root.isNull("raw_offset") ? 0 : root.getInt("raw_offset");

                // The stored shift is the sum of both offsets, e.g. dst_offset 0 and raw_offset
                // 28800 give the string "28800"; missing offsets count as 0.
                int offSet = dstOffset + rawOffset;
                String s_offset = "" + offSet;

                WeatherPreferences.getInstance().setTimeZoneId(cityKey, timezoneId);
                WeatherPreferences.getInstance().setTimezoneShift(cityKey, s_offset);
            } else {
                Log.d("zzzzz", "KRequestWeatherDataImpl 百度API 解析时区失败 status != ok");
            }
        } catch (Exception e) {
            Log.d("zzzzz", "KRequestWeatherDataImpl 解析时区异常是 " + e.toString());
        }
    }
}
