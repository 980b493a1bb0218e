package com.nortaren.weatherclear.activites;

import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.records.Named;
import com.nortaren.weatherclear.widget.SettingOptionDlg;

import org.greenrobot.eventbus.EventBus;

/**
 * Wind speed dialog choice: stores the unit index, shows its name and tells the wind speed card
 * to redraw (WeatherCardAdapter listens for Named).
 */
class KSettingWindSpeedListener implements SettingOptionDlg.OptionSelectListener {
    final KSettingActivity activity;
    final String[] units;

    KSettingWindSpeedListener(KSettingActivity activity, String[] units) {
        this.activity = activity;
        this.units = units;
    }

    @Override
    public void onOptionSelected(int value) {
        // value indexes units directly, so the dialog's order must match the stored unit order.
        WeatherPreferences.getInstance().setWindSpeedUnit(value);
        activity.windSpeedUnitText.setText(units[value]);
        // The event is posted after saving so the redraw reads the new unit. It carries the unit's
        // display name.
        EventBus.getDefault().post(new Named(units[value]));
    }
}
