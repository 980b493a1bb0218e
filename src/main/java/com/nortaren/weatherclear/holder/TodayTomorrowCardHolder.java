/*
 * Binds two day columns of a card from the model's calculated daily arrays. The constructor finds
 * the six views and binds at once, and onDataChanged binds again; either call leaves the views
 * untouched until the model is calculated.
 */
package com.nortaren.weatherclear.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.bean.WeatherDataModel;
import com.nortaren.weatherclear.data.WeatherIconUtils;
import com.nortaren.weatherclear.data.WeatherUtil;

/**
 * Shows today's and tomorrow's sky icon, sky text and highest / lowest temperature.
 */
public class TodayTomorrowCardHolder extends BaseCardHolder {

    private ImageView todayIcon;
    private TextView todaySky;
    private TextView todayTemp;
    private ImageView tomorrowIcon;
    private TextView tomorrowSky;
    private TextView tomorrowTemp;

    public TodayTomorrowCardHolder(View view, WeatherDataModel model) {
        super(view, model);
        todayIcon = (ImageView) view.findViewById(R.id.tt_today_icon);
        todaySky = (TextView) view.findViewById(R.id.tt_today_sky);
        todayTemp = (TextView) view.findViewById(R.id.tt_today_temperature);
        tomorrowIcon = (ImageView) view.findViewById(R.id.tt_tomorrow_icon);
        tomorrowSky = (TextView) view.findViewById(R.id.tt_tomorrow_sky);
        tomorrowTemp = (TextView) view.findViewById(R.id.tt_tomorrow_temperature);
        // Binding here lets the card show data at once if the model is already calculated.
        bindDays();
    }

    /**
     * Day 0 is today and day 1 tomorrow; nothing changes until the model is calculated.
     */
    private void bindDays() {
        if (model == null) return;
        if (!model.mDataCalc.getCalculated()) return;
        bindDay(0, todayIcon, todaySky, todayTemp);
        bindDay(1, tomorrowIcon, tomorrowSky, tomorrowTemp);
    }

    private void bindDay(int day, ImageView icon, TextView sky, TextView temperature) {
        // Requires the daily arrays to hold at least two entries, or indexing day 1 throws.
        String key = model.mDataCalc.dailyDescriptions[day];
        icon.setImageResource(WeatherIconUtils.getWeatherDrawable(key));
        sky.setText(WeatherIconUtils.getSkyDescription(key));
        // The high and the low are joined as "high / low", each formatted by WeatherUtil with
        // false passed as its flag.
        temperature.setText(WeatherUtil.formatTemperature(model.mDataCalc.dailyTempMax[day], false)
                + " / " + WeatherUtil.formatTemperature(model.mDataCalc.dailyTempMin[day], false));
    }

    @Override
    public void release() {
    }

    @Override
    public void onDataChanged(String cityCode) {
        // The city code is ignored; the same model is read again.
        bindDays();
    }
}
