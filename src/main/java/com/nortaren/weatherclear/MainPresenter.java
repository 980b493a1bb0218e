package com.nortaren.weatherclear;

import com.nortaren.weatherclear.model.ConfigCallback;
import com.nortaren.weatherclear.model.WeatherEventPresenter;
import com.nortaren.weatherclear.view.PlaceholderCallback;

/**
 * Keeps its own strong reference to the view in a field; the weak reference in the base class is
 * only set by attach.
 */
public class MainPresenter extends BasePresenter<PlaceholderCallback> {

    PlaceholderCallback view;
    ConfigCallback model = new WeatherEventPresenter();

    public MainPresenter(PlaceholderCallback view) {
        this.view = view;
    }

}
