/*
 * Presenter for the add-city view that only stores the view strongly and creates its own weather
 * model instance.
 */
package com.nortaren.weatherclear;

import com.nortaren.weatherclear.model.ConfigCallback;
import com.nortaren.weatherclear.model.WeatherEventPresenter;
import com.nortaren.weatherclear.view.AddCityView;

public class MainPresenter extends BasePresenter<AddCityView> {

    AddCityView view;
    ConfigCallback model = new WeatherEventPresenter();

    public MainPresenter(AddCityView view) {
        this.view = view;
    }

}
