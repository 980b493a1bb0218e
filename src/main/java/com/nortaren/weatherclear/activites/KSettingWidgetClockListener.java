package com.nortaren.weatherclear.activites;

import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.records.WidgetClockChangedEvent;
import com.nortaren.weatherclear.widget.SettingOptionDlg;

import org.greenrobot.eventbus.EventBus;

/**
 * Widget clock dialog choice: option 1 is the 24-hour clock, option 0 the 12-hour one. The widget
 * service redraws its time on WidgetClockChangedEvent.
 */
class KSettingWidgetClockListener implements SettingOptionDlg.OptionSelectListener {
    final KSettingActivity activity;
    final String[] units;

    KSettingWidgetClockListener(KSettingActivity activity, String[] units) {
        this.activity = activity;
        this.units = units;
    }

    @Override
    public void onOptionSelected(int value) {
        // Any value other than 1 stores the 12-hour clock.
        WeatherPreferences.getInstance().setWidgetTimeSet(value == 1);
        activity.widgetTimeText.setText(units[value]);
        // The event is posted after the preference is saved, so a subscriber that reads the
        // preference sees the new setting.
        EventBus.getDefault().post(new WidgetClockChangedEvent());
    }
}
