package com.nortaren.weatherclear.view;

public interface CityEventCallback {
    void onCityEvent(final String city, int event);

    void onCitySelected(String city);

    void onRefreshRequested();

    void onMessageEvent(String message);

    void onTextEvent(String message);
}
