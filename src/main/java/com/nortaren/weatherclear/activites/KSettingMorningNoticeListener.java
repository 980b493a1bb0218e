/*
 * Callback for the morning notice option dialog, holding the settings screen and the option
 * labels.
 */
package com.nortaren.weatherclear.activites;

import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.widget.SettingOptionDlg;

/**
 * Morning notice dialog choice: stores the option index and shows its text.
 */
class KSettingMorningNoticeListener implements SettingOptionDlg.OptionSelectListener {
    final KSettingActivity activity;
    final String[] units;

    KSettingMorningNoticeListener(KSettingActivity activity, String[] units) {
        this.activity = activity;
        this.units = units;
    }

    @Override
    public void onOptionSelected(int value) {
        WeatherPreferences.getInstance().setNoticeEveryMorning(value);
        // value indexes units directly, so units must list the labels in the dialog's option
        // order. The index is saved before the label is updated.
        activity.morningNoticeText.setText(units[value]);
    }
}
