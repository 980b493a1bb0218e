/*
 * Builds the hourly forecast strip for one city and hands it to the MultiWeatherView that is this
 * card's root. buildHourlyItems reads the precomputed values in model.mDataCalc: a "now" entry
 * first, then one entry per following hour, with sunrise and sunset entries inserted right after
 * the hour they fall in. The constructor binds once, and onDataChanged rebuilds the whole array
 * from the current model.
 */
package com.nortaren.weatherclear.holder;

import android.view.View;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.bean.WeatherDataModel;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.DateUtil;
import com.nortaren.weatherclear.data.WeatherUtil;
import com.nortaren.weatherclear.model.WeatherDataManager;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.view.HourlyWeatherItem;
import com.nortaren.weatherclear.view.hourly.MultiWeatherView;

/**
 * 绑定分时预报数据
 */
public class HourlyCardHolder extends BaseCardHolder {

    /**
     * Array size: one now entry, 23 hourly entries and at most one sunrise and one sunset entry
     * fill 26 slots, so at least the last slot stays null.
     */
    private int hourCount = 27;
    /**
     * Loop bound over hourlyTimes, hourlySkycons and hourlyTemps, so each of them must hold at
     * least 24 entries.
     */
    private int dayHours = 24;
    private MultiWeatherView weatherView;

    public HourlyCardHolder(View view, WeatherDataModel model) {
        super(view,model);
        weatherView = (MultiWeatherView) view;
        bindHourly();
    }

    private HourlyWeatherItem[] buildHourlyItems(){
        // Before the calculation has run this returns null, and bindHourly passes that null
        // straight to setWeatherItems.
        if(!model.mDataCalc.getCalculated()) {return null;}
        if(weatherView == null ) {return null;}
        HourlyWeatherItem[] items = new HourlyWeatherItem[hourCount];
        boolean sunriseReady = false;
        boolean sunsetReady = false;

        String currTemp = WeatherUtil.formatTemperature(model.mDataCalc.realTimeData.nowTemp,false);
        items[0] = new HourlyWeatherItem(
                weatherView.getContext().getResources().getString(R.string.weather_hour_now),
                model.mDataCalc.nowDesc,
                currTemp
        );

        String currAreaCode = WeatherPreferences.getInstance().getCityCode();
        // When this card shows the current city, the manager's stored model for that code is made
        // to share this model's mDataCalc object.
        if(model.cityCode.equals(currAreaCode)){
            WeatherDataModel dm = WeatherDataManager.getInstance().getWeatherDataModel(currAreaCode);
            dm.mDataCalc = model.mDataCalc;
        }

        for(int i = 0, index = 1; i < dayHours; i++){
            // Hour 0 is already covered by the now entry, but sun events that fall in hour 0 are
            // still checked below.
            if(i > 0){
                String time = DateUtil.formatHourLocale(model.mDataCalc.hourlyTimes[i].getTime(),false);
                String cond = model.mDataCalc.hourlySkycons[i];
                String temp = WeatherUtil.formatTemperature(model.mDataCalc.hourlyTemps[i], false);
                items[index] = new HourlyWeatherItem(time, cond, temp);
                index = index + 1;
            }
            // Each event is added after that hour's entry; for example, with no earlier event, a
            // sunrise in the hour of hourlyTimes[6] lands at index 7, right after the entry for
            // hour 6 at index 6.
            if(!sunriseReady && DateUtil.isSameHour(model.mDataCalc.todaySunrise ,model.mDataCalc.hourlyTimes[i])){
                String time = DateUtil.formatHourLocale(model.mDataCalc.todaySunrise.getTime(),true);
                String cond = "SUN_RISE";
                String temp = App.getInstance().getTopActivity().getResources().getString(R.string.hourly_sun_rise);
                items[index] = new HourlyWeatherItem(time, cond, temp);
                index = index + 1;
                sunriseReady = true;
            }

            if(!sunsetReady && DateUtil.isSameHour(model.mDataCalc.todaySunset ,model.mDataCalc.hourlyTimes[i])){
                String time = DateUtil.formatHourLocale(model.mDataCalc.todaySunset.getTime(),true);
                String cond = "SUN_DROP";
                String temp = App.getInstance().getTopActivity().getResources().getString(R.string.hourly_sun_drop);
                items[index] = new HourlyWeatherItem(time, cond, temp);
                index = index + 1;
                sunsetReady = true;
            }
            // Tomorrow's sunrise is used only if today's has not matched yet, so at most one
            // sunrise entry appears, and today's is checked first within the same hour.
            if(!sunriseReady && DateUtil.isSameHour(model.mDataCalc.tomorrowSunrise ,model.mDataCalc.hourlyTimes[i])){
                String time = DateUtil.formatHourLocale(model.mDataCalc.tomorrowSunrise.getTime(),true);
                String cond = "SUN_RISE";
                String temp = App.getInstance().getTopActivity().getResources().getString(R.string.hourly_sun_rise);
                items[index] = new HourlyWeatherItem(time, cond, temp);
                index = index + 1;
                sunriseReady = true;
            }

            if(!sunsetReady && DateUtil.isSameHour(model.mDataCalc.tomorrowSunset ,model.mDataCalc.hourlyTimes[i])){
                String time = DateUtil.formatHourLocale(model.mDataCalc.tomorrowSunset.getTime(),true);
                String cond = "SUN_DROP";
                String temp = App.getInstance().getTopActivity().getResources().getString(R.string.hourly_sun_drop);
                items[index] = new HourlyWeatherItem(time, cond, temp);
                index = index + 1;
                sunsetReady = true;
            }
        }
        return items;
    }

    private void bindHourly(){
        if(model == null) return;

        HourlyWeatherItem[] items =  buildHourlyItems();
        if(weatherView != null){
            weatherView.setWeatherItems(items);
        }
    }

    @Override
    public void release() {
        super.release();
    }

    public MultiWeatherView getWeatherView() {
        return weatherView;
    }

    @Override
    public void onDataChanged(String cityCode) {
        bindHourly();
    }


}
