/*
 * Turns one WeatherDataModel into flat, index-aligned arrays covering 24 hours, 15 days and 120
 * minutes, plus current-condition fields that callers read directly as public fields. The
 * constructor sizes every array and then runs calculate once. refresh clears the two status flags
 * and runs calculate again into the same arrays. calculate reads the realtime data and timezone
 * shift first, then the astronomy boundaries, then the hourly, daily and minute series, and the
 * minute series reuses hourly values computed just before it. Any Throwable stops the run and is
 * logged, and calculated stays false.
 */
package com.nortaren.weatherclear.data;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.bean.RealTimeStruct;
import com.nortaren.weatherclear.bean.WeatherDataModel;
import com.nortaren.weatherclear.bean.WeatherForecastBean;
import com.nortaren.weatherclear.bean.WeatherRealTimeBean;
import com.nortaren.weatherclear.model.WeatherPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class WeatherDataCalc
{
    /**
     * These counts size the arrays in the constructor and also bound the loops in calculate, so
     * they must match the array lengths. Each source list must hold at least this many entries.
     */
    public int hourCount = 24;
    public int dayCount = 15;
    public int minuteCount = 120;
    /**
     * Set only when the model carries realtime data, otherwise it stays null. calculate later
     * writes nowText into it.
     */
    public RealTimeStruct realTimeData;
    /**
     * These hold the construction time until calculate overwrites them from the first three astro
     * entries.
     */
    public Date todaySunrise = new Date();
    public Date todaySunset = new Date();
    public Date tomorrowSunrise = new Date();
    public Date tomorrowSunset = new Date();
    public Date todayMidnight = new Date();
    public Date tomorrowMidnight = new Date();
    public Date dayAfterMidnight = new Date();
    public int[] hourlyTemps;
    public Date[] hourlyTimes;
    public String[] hourlySkycons;
    public String[] hourlyDescs;
    public int[] hourlyAqi;
    public float[] hourlyHumidity;
    public float[] hourlyWindSpeed;
    public float[] hourlyWindDir;
    public float[] hourlyPrecip;
    public float[] hourlyCloudrate;
    public String[] dailyColdRisk;
    public float[] dailyTempAvg;
    public float[] dailyTempMax;
    public float[] dailyTempMin;
    public float[] dailyCloudAvg;
    public int[] dailyAqi;
    public float[] dailyHumidity;
    public Date[] dailySunrise;
    public Date[] dailySunset;
    public String[] dailyUltraviolet;
    public String[] dailyCarWashing;
    public float[] dailyPrecipAvg;
    public float[] dailyWindSpeed;
    public float[] dailyWindDir;
    public String[] dailyDescriptions;
    public Date[] minuteTimes;
    public String[] minuteDescs;
    /**
     * nowTime is the server time shifted by the city offset and truncated to the minute.
     * observedTime is the server time formatted in the city's stored zone id.
     */
    public Date nowTime = new Date();
    public Date observedTime = new Date();
    /**
     * Stays 0 unless realtime data was present.
     */
    public long serverTimeMillis = 0L;
    public String nowDesc;
    /**
     * calculated turns true only after every section finishes. hasRealTime turns true as soon as
     * realtime is parsed, even if a later step throws.
     */
    private boolean calculated;
    private boolean hasRealTime;
    public boolean getCalculated() { return calculated; }
    public boolean getHasRealTime() { return hasRealTime; }

    public WeatherDataCalc(WeatherDataModel model)
    {
        this.hourlyTemps = new int[this.hourCount];
        this.hourlyTimes = new Date[this.hourCount];
        this.hourlySkycons = new String[this.hourCount];
        this.hourlyDescs = new String[this.hourCount];
        this.hourlyAqi = new int[this.hourCount];
        this.hourlyHumidity = new float[this.hourCount];
        this.hourlyWindSpeed = new float[this.hourCount];
        this.hourlyWindDir = new float[this.hourCount];
        this.hourlyPrecip = new float[this.hourCount];
        this.hourlyCloudrate = new float[this.hourCount];
        this.dailyColdRisk = new String[this.dayCount];
        this.dailyTempAvg = new float[this.dayCount];
        this.dailyTempMax = new float[this.dayCount];
        this.dailyTempMin = new float[this.dayCount];
        this.dailyCloudAvg = new float[this.dayCount];
        this.dailyAqi = new int[this.dayCount];
        this.dailyHumidity = new float[this.dayCount];
        this.dailySunrise = new Date[this.dayCount];
        this.dailySunset = new Date[this.dayCount];
        this.dailyUltraviolet = new String[this.dayCount];
        this.dailyCarWashing = new String[this.dayCount];
        this.dailyPrecipAvg = new float[this.dayCount];
        this.dailyWindSpeed = new float[this.dayCount];
        this.dailyWindDir = new float[this.dayCount];
        this.dailyDescriptions = new String[this.dayCount];
        this.minuteTimes = new Date[this.minuteCount];
        this.minuteDescs = new String[this.minuteCount];
        this.nowDesc = "";
        // Must run after the allocations above, because calculate writes into the arrays by index.
        this.calculate(model);
    }

    private void calculate(WeatherDataModel model)
    {
        WeatherForecastBean.ResultBean.MinutelyBean mMinutelyData = model.mMinutelyData;
        WeatherRealTimeBean mWeatherRealTime = model.mWeatherRealTime;
        WeatherForecastBean.ResultBean.HourlyBean mHourlyDatas = model.mHourlyDatas;
        WeatherForecastBean.ResultBean.DailyBean mDailyDatas = model.mDailyDatas;

        try
        {
            String nowIcon = "";
            int tzOffsetSec = 0;

            // The shift is saved per city code so that a later run without realtime data can reuse
            // it in the else branch.
            if (mWeatherRealTime != null)
            {
                this.realTimeData = RealTimeStruct.parse(mWeatherRealTime);
                nowIcon = mWeatherRealTime.getResult().getSkycon();
                tzOffsetSec = mWeatherRealTime.getTzshift();
                WeatherPreferences.getInstance().setTimezoneShift(model.cityCode, String.valueOf(tzOffsetSec));

                if (tzOffsetSec == 28800) {
                    WeatherPreferences.getInstance().setTimeZoneId(model.cityCode, "Asia/Shanghai");
                }

                this.hasRealTime = true;
            }
            else
            {
                // If the stored value is not a decimal integer, parseInt throws
                // NumberFormatException, which the catch below logs.
                tzOffsetSec = Integer.parseInt(WeatherPreferences.getInstance().getTimezoneShift(model.cityCode));
            }

            // Returns with calculated still false. The steps below need at least three astro
            // entries.
            if (mDailyDatas == null) return;

            // Build astronomy date boundaries
            this.todaySunrise = DateUtil.parseDateTime(
                    mDailyDatas.getAstro().get(0).getDate() + " "
                            + mDailyDatas.getAstro().get(0).getSunrise().getTime());
            this.todaySunset = DateUtil.parseDateTime(
                    mDailyDatas.getAstro().get(0).getDate() + " "
                            + mDailyDatas.getAstro().get(0).getSunset().getTime());
            this.tomorrowSunrise = DateUtil.parseDateTime(
                    mDailyDatas.getAstro().get(1).getDate() + " "
                            + mDailyDatas.getAstro().get(1).getSunrise().getTime());
            this.tomorrowSunset = DateUtil.parseDateTime(
                    mDailyDatas.getAstro().get(1).getDate() + " "
                            + mDailyDatas.getAstro().get(1).getSunset().getTime());
            // Each midnight is the astro date with " 00:00" appended. dayAfterMidnight comes from
            // index 2 and tomorrowMidnight from index 1.
            this.todayMidnight = DateUtil.parseDateTime(mDailyDatas.getAstro().get(0).getDate() + " 00:00");
            this.dayAfterMidnight = DateUtil.parseDateTime(mDailyDatas.getAstro().get(2).getDate() + " 00:00");
            this.tomorrowMidnight = DateUtil.parseDateTime(mDailyDatas.getAstro().get(1).getDate() + " 00:00");

            // Without realtime data only the astronomy boundaries are filled. The series arrays
            // keep their defaults, or the values from an earlier run on refresh.
            if (mWeatherRealTime == null) return;

            // Compute time values
            long nowSeconds = Long.valueOf(mWeatherRealTime.getServer_time()) - 28800 + tzOffsetSec;
            // Keeps the raw server time in milliseconds, without the shift applied to nowSeconds.
            this.serverTimeMillis = mWeatherRealTime.getServer_time() * 1000L;

            // nowSeconds is server_time minus 28800 plus the shift. For example, a shift of 3600
            // gives server_time − 25200. Formatting and reparsing with a minute pattern in one
            // fixed zone drops the seconds.
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            timeFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            this.nowTime = timeFormat.parse(timeFormat.format(new Date(Long.valueOf(nowSeconds) * 1000L)));
            // The zone id comes from preferences. This code stores Asia/Shanghai there only when
            // the shift equals 28800.
            this.observedTime = DateUtil.parseDateTime(
                    DateUtil.formatHourInZone(Long.valueOf(mWeatherRealTime.getServer_time()) * 1000L,
                            WeatherPreferences.getInstance().getTimeZoneId(model.cityCode)));

            // Build now icon and description
            this.nowDesc = WeatherIconUtils.buildCloudIconKeyWithTime(nowIcon,
                    this.realTimeData.nowCloudrate, this.realTimeData.nowPrecipitation,
                    this.nowTime, this.todaySunrise, this.todaySunset, this.tomorrowSunrise,
                    this.tomorrowSunset, this.todayMidnight, this.dayAfterMidnight);
            // nowText is derived from the icon key, so it must follow the nowDesc assignment.
            this.realTimeData.nowText = WeatherIconUtils.getSkyDescription(this.nowDesc);

            // Parse hourly data
            for (int i = 0; i < this.hourCount; ++i)
            {
                // Every hourly list must have at least 24 entries. Each hour's time comes from the
                // skycon entry's datetime and is compared with the sunrise, sunset and midnight
                // boundaries to pick the icon key.
                String hourlySkyValue = mHourlyDatas.getSkycon().get(i).getValue();
                this.hourlyCloudrate[i] = mHourlyDatas.getCloudrate().get(i).getValue();
                this.hourlyPrecip[i] = mHourlyDatas.getPrecipitation().get(i).getValue();
                this.hourlyTimes[i] = DateUtil.parseDateTime(mHourlyDatas.getSkycon().get(i).getDatetime());

                this.hourlySkycons[i] = WeatherIconUtils.buildIconKeyWithTime(hourlySkyValue,
                        this.hourlyCloudrate[i], this.hourlyPrecip[i], this.hourlyTimes[i],
                        this.todaySunrise, this.todaySunset, this.tomorrowSunrise, this.tomorrowSunset,
                        this.todayMidnight, this.dayAfterMidnight);

                // The cast truncates toward zero, so 23.7 becomes 23 and −2.6 becomes −2.
                this.hourlyTemps[i] = (int) mHourlyDatas.getTemperature().get(i).getValue();
                this.hourlyDescs[i] = WeatherIconUtils.getSkyDescription(this.hourlySkycons[i]);
                this.hourlyAqi[i] = mHourlyDatas.getAqi().get(i).getValue();
                this.hourlyHumidity[i] = mHourlyDatas.getHumidity().get(i).getValue();
                this.hourlyWindSpeed[i] = mHourlyDatas.getWind().get(i).getSpeed();
                this.hourlyWindDir[i] = mHourlyDatas.getWind().get(i).getDirection();
            }

            // Parse daily data
            for (int i = 0; i < this.dayCount; ++i)
            {
                // Every daily list, including astro, must hold at least 15 entries here.
                this.dailyColdRisk[i] = mDailyDatas.getColdRisk().get(i).getIndex();
                this.dailyTempAvg[i] = mDailyDatas.getTemperature().get(i).getAvg();
                this.dailyTempMax[i] = mDailyDatas.getTemperature().get(i).getMax();
                this.dailyTempMin[i] = mDailyDatas.getTemperature().get(i).getMin();
                this.dailyCloudAvg[i] = mDailyDatas.getCloudrate().get(i).getAvg();
                // The average is truncated by the cast, so 42.9 becomes 42.
                this.dailyAqi[i] = (int) mDailyDatas.getAqi().get(i).getAvg();
                this.dailyHumidity[i] = mDailyDatas.getHumidity().get(i).getAvg();
                this.dailySunrise[i] = DateUtil.parseDateTime(
                        mDailyDatas.getAstro().get(i).getDate() + " "
                                + mDailyDatas.getAstro().get(i).getSunrise().getTime());
                this.dailySunset[i] = DateUtil.parseDateTime(
                        mDailyDatas.getAstro().get(i).getDate() + " "
                                + mDailyDatas.getAstro().get(i).getSunset().getTime());
                this.dailyUltraviolet[i] = mDailyDatas.getUltraviolet().get(i).getIndex();
                this.dailyCarWashing[i] = mDailyDatas.getCarWashing().get(i).getIndex();
                this.dailyPrecipAvg[i] = mDailyDatas.getPrecipitation().get(i).getAvg();
                this.dailyWindSpeed[i] = mDailyDatas.getWind().get(i).getAvg().getSpeed();
                this.dailyWindDir[i] = mDailyDatas.getWind().get(i).getAvg().getDirection();
                // Daily keys are built from the sky value, cloud and precipitation only, with no
                // time argument, unlike the hourly keys.
                this.dailyDescriptions[i] = WeatherIconUtils.buildIconKey(
                        mDailyDatas.getSkycon().get(i).getValue(),
                        this.dailyCloudAvg[i], this.dailyPrecipAvg[i]);
            }

            // Compute minute-level data
            Long currentTime = this.nowTime.getTime();
            // Minute stamps before observedTime + 1h use the current condition, stamps in the
            // following hour use hourlySkycons[1], and later stamps use hourlySkycons[2]. For
            // example, with observedTime at 10:00, stamps up to 10:59 use nowDesc, 11:00–11:59 use
            // index 1, and 12:00 onward use index 2.
            Long oneHourMillis = 3600000L;
            Long hourlyStart = Long.valueOf(this.observedTime.getTime()) + oneHourMillis;
            Long hourlyEnd = hourlyStart + oneHourMillis;

            String nowCondition = WeatherIconUtils.normalizeCondition(this.nowDesc);
            String hourly1Condition = WeatherIconUtils.normalizeCondition(this.hourlySkycons[1]);
            String hourly2Condition = WeatherIconUtils.normalizeCondition(this.hourlySkycons[2]);
            // The default is rain. Checking runs in order, now, then hour 1, then hour 2, and the
            // first condition that normalizes to rain or snow wins.
            String precipIcon = "rain";

            if (nowCondition == "rain" || nowCondition == "snow") {
                precipIcon = nowCondition;
            } else if (hourly1Condition == "rain" || hourly1Condition == "snow") {
                precipIcon = hourly1Condition;
            } else if (hourly2Condition == "rain" || hourly2Condition == "snow") {
                precipIcon = hourly2Condition;
            }

            // currentTime advances before its first use, so entry 0 is nowTime plus one minute and
            // entry 119 is nowTime plus 120 minutes. The format and parse round trip keeps each
            // stamp on a whole minute.
            for (int i = 0; i < this.minuteCount; ++i)
            {
                currentTime = currentTime + 60000L;
                this.minuteTimes[i] = DateUtil.parseDateTime(DateUtil.formatDateTimeMinutes(currentTime));

                // precipitation_2h must hold at least 120 values.
                float precipValue = mMinutelyData.getPrecipitation_2h().get(i);
                String segmentDesc;

                if (currentTime < hourlyStart) {
                    segmentDesc = this.nowDesc;
                } else if (currentTime < hourlyEnd) {
                    segmentDesc = this.hourlySkycons[1];
                } else {
                    segmentDesc = this.hourlySkycons[2];
                }

                this.minuteDescs[i] = WeatherIconUtils.buildPrecipIconKeyWithTime(segmentDesc,
                        precipIcon, precipValue, this.minuteTimes[i],
                        this.todaySunrise, this.todaySunset, this.tomorrowSunrise,
                        this.tomorrowSunset, this.todayMidnight, this.dayAfterMidnight);
            }

            // Set last, so it is true only when every earlier step finished without an early
            // return or an exception.
            this.calculated = true;
        }
        catch (Throwable ex)
        {
            // Catching Throwable covers short lists, parse failures and null data alike. Only the
            // message is logged, nothing is rethrown, and arrays filled before the failure keep
            // their new values.
            AppLogger.logWarning("WeatherDataCalc", "calc fail " + ex.getMessage());
        }
    }

    /**
     * Recalculates into the same arrays. A partial failure can leave values from the earlier model
     * mixed in, and getCalculated() then reads false.
     */
    public void refresh(WeatherDataModel model)
    {
        // Both flags reset first, so a model without realtime data reports false. realTimeData and
        // the date fields are not cleared, and a run that returns early leaves their earlier
        // values in place.
        this.calculated = false;
        this.hasRealTime = false;
        this.calculate(model);
    }
}
