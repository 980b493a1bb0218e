/*
 * Handles a successful asynchronous real-time reply by parsing and storing it for the city key,
 * marking real-time done and reporting the combined result.
 */
package com.nortaren.weatherclear.model.api;

import com.android.volley.Response;

class RealTimeSuccessListener implements Response.Listener<String> {
    final WeatherRequester owner;
    final String cityKey;

    RealTimeSuccessListener(
        WeatherRequester requester,
        String cityKey
    ) {
        this.owner = requester;
        this.cityKey = cityKey;
    }


    @Override
    public void onResponse(String response) {
        owner.parseRealTimeResponse(response, cityKey);
        // realTimeStatus becomes 1 whatever parseRealTimeResponse returned, because that method
        // never writes the status itself.
        owner.realTimeStatus = 1;
        owner.dispatchResult();
    }
}
