/*
 * Applies a temperature unit choice by saving a boolean preference and updating the settings
 * screen label.
 */
package com.nortaren.weatherclear.activites;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.widget.SettingOptionDlg;

/**
 * Temperature dialog choice: option 0 is Fahrenheit, option 1 is Celsius.
 */
class KSettingTempListener implements SettingOptionDlg.OptionSelectListener {
    final KSettingActivity activity;

    KSettingTempListener(KSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(int value) {
        WeatherPreferences.getInstance().setFahrenheit(value == 0);
        // Any value other than 0 counts as Celsius: false is saved and the Celsius text is shown.
        activity.temperatureUnitText.setText(value == 0 ? R.string.setting_fahrenheit_txt : R.string.setting_celsius_txt);
    }
}
