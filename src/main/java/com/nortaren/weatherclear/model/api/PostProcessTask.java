/*
 * Runnable posted to a background thread that fetches real-time weather and then the forecast for
 * one city, through the requester's synchronous-first request methods.
 */
package com.nortaren.weatherclear.model.api;

class PostProcessTask implements Runnable {
    private final String city;

    final WeatherRequester owner;
    final double latitude;
    final double longitude;
    /**
     * storeWeather passes its timezone shift string here, and run forwards it as the timezone
     * argument of both requests.
     */
    final String timezone;

    PostProcessTask(WeatherRequester requester, String city, double latitude, double longitude, String timezone) {
        this.owner = requester;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timezone = timezone;
    }


    @Override
    public void run() {
        owner.requestRealTime(city, latitude, longitude, timezone);
        owner.requestForecast(city, latitude, longitude, timezone);
    }
}
