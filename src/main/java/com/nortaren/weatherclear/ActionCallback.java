package com.nortaren.weatherclear;

import com.nortaren.weatherclear.model.ConfigCallback;

/**
 * Maps integer action codes from the model onto view callbacks; codes 1 and 5 both reach
 * onCityAdded, with 0 and 1 as the second argument.
 */
class ActionCallback
        extends ConfigCallback.IntValueHandler {

    final HomePresenter presenter;

    ActionCallback(HomePresenter homePresenter) {
        presenter = homePresenter;
    }

    @Override
    public void apply(String text, int action) {
        switch (action) {
            case 1:
                presenter.view.onCityAdded(text, 0);
                break;
            case 5:
                presenter.view.onCityAdded(text, 1);
                break;
            case 2:
                presenter.view.onCitySelected(text);
                break;
            case 3:
                presenter.view.onWeatherUpdated(text);
                break;
            case 4:
                presenter.view.onCityRemoved(text);
                break;
            // Unknown codes are ignored rather than rejected.
            default:
                break;
        }
    }
}
