/*
 * Holds one city's weather data: current conditions plus minutely, hourly, daily and alert
 * forecasts. calc hands the whole model to mDataCalc to work out derived values, and onDestroy
 * drops the forecast data. The volatile fields make a write on one thread visible to readers on
 * other threads.
 */
package com.nortaren.weatherclear.bean;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.data.WeatherDataCalc;

public final class WeatherDataModel {
    public volatile String cityCode = "";

    public volatile String cityName = "";

    // 天气实况
    public volatile WeatherRealTimeBean mWeatherRealTime = null;
    // 小时预测
    public volatile WeatherForecastBean.ResultBean.HourlyBean mHourlyDatas = null;
    // 日预测
    public volatile WeatherForecastBean.ResultBean.DailyBean mDailyDatas = null;

    public WeatherForecastBean.ResultBean.MinutelyBean mMinutelyData = null;
    public WeatherForecastBean.ResultBean.AlertBean mAlertBean = null;

    public WeatherDataCalc mDataCalc;

    /**
     * mDataCalc must be assigned before this call. The log line is still built when it is null,
     * but refresh then throws NullPointerException.
     */
    public void calc() {
        AppLogger.logWarning("WeatherDataModel", "calc " + mDataCalc);
        mDataCalc.refresh(this);
    }

    /**
     * Clears only the current, minutely, hourly and daily data; the city code, city name, alert
     * and mDataCalc are kept.
     */
    public void onDestroy() {
        mWeatherRealTime = null;
        mMinutelyData = null;
        mHourlyDatas = null;
        mDailyDatas = null;
    }
}
