package com.nortaren.weatherclear.activites;

import android.content.Intent;

import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.widget.SettingOptionDlg;

/**
 * Language dialog choice: stores the language index, then closes every screen and opens
 * MainActivity again so all screens are rebuilt in the new language.
 */
class KSettingRestartListener implements SettingOptionDlg.OptionSelectListener {
    final KSettingActivity activity;
    final String[] units;

    KSettingRestartListener(KSettingActivity activity, String[] units) {
        this.activity = activity;
        this.units = units;
    }

    @Override
    public void onOptionSelected(int value) {
        WeatherPreferences.getInstance().setLanguageUnit(value);
        activity.languageUnitText.setText(units[value]);
        // The language is stored first, so the rebuilt screens read the new value.
        App.getInstance().finishActivities();
        Intent intent = new Intent(activity, MainActivity.class);
        // NEW_TASK with CLEAR_TASK starts MainActivity in a fresh task and removes any screen that
        // finishActivities left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
