/*
 * Builds a weather summary sentence for one city from the calculated forecast in its
 * WeatherDataModel. getSummaryDescription runs the precipitation, air quality, wind and humidity
 * checks, either over the hours up to tomorrowMidnight or over the hours after it. It takes the
 * first non-empty result in that order as the headline, adds a temperature-trend sentence drawn
 * from the first three days, and sets a matching icon. When the city is the current one, it also
 * writes the headline and tips into the static fields and into WeatherPreferences.
 * applyAlertWarning works separately and can replace that icon and text with a typhoon alert.
 */
package com.nortaren.weatherclear.holder;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.bean.WeatherDataModel;
import com.nortaren.weatherclear.bean.WeatherForecastBean;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.DateUtil;
import com.nortaren.weatherclear.data.NetworkUtils;
import com.nortaren.weatherclear.data.WeatherDataCalc;
import com.nortaren.weatherclear.data.WeatherIconUtils;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.view.ExpandTextView;

import java.util.List;
import java.util.Locale;
import java.util.Random;

/*
    天气总结部分
 */
public class WeatherSummaryHelper {

    /**
     * The constructor creates mDataCalc when it is missing, so the other methods can dereference
     * it. getSummaryDescription still returns null until getCalculated reports true.
     */
    private WeatherDataModel weatherModel;
    public String cityKey;
    /**
     * These are shared by every helper. Only a helper whose isCurrentCity is true writes them, so
     * they hold the current city's latest headline and tips, and whether it had any warning.
     */
    public static String summaryText = "";
    public static String summaryTips = "";
    public static boolean showSummaryDetail = true;

    public WeatherSummaryHelper(String key, WeatherDataModel dataModel)
    {
        cityKey = key;
        weatherModel = dataModel;
        if (weatherModel.mDataCalc == null)
        {
            weatherModel.mDataCalc = new WeatherDataCalc(dataModel);
        }
    }


    /**
     * Returns the high-humidity line for the first sampled hour above 0.8, the low-humidity line
     * for the first below 0.3, or an empty string. Any throwable, such as an index past the end of
     * hourlyHumidity, is swallowed and also gives an empty string.
     */
    private String getHumiditySummary(boolean isHour)
    {
        String warning = "";
        long time = 0;

        try {
            // The hourly window check uses the time of the previously sampled hour. It starts at
            // the observation time and is only advanced at the end of each pass. The daily check
            // uses the sampled hour's own time.
            time = weatherModel.mDataCalc.observedTime.getTime();
            // Sampling steps by six hours, but resetting i from 0 to -1 makes the hourly path read
            // indices 0, 5, 11, 17 and so on. On the daily path, a skipped i = 0 jumps over that
            // reset through continue, giving 0, 6, 12 while early hours are skipped.
            for (int i= 0;i < weatherModel.mDataCalc.hourCount; i = i + 6)
            {
                if (isHour)
                {
                    if (time > weatherModel.mDataCalc.tomorrowMidnight.getTime())
                    {
                        break;
                    }
                } else
                {
                    if (weatherModel.mDataCalc.observedTime.getTime() + i * 3600 * 1000 < weatherModel.mDataCalc.tomorrowMidnight.getTime())
                        continue;
                }

                if (weatherModel.mDataCalc.hourlyHumidity[i] > 0.8) {
                    warning = App.getInstance().getLocalizedString(R.string.summary_humidity_high);
                    break;
                } else if (weatherModel.mDataCalc.hourlyHumidity[i] < 0.3) {
                    warning = App.getInstance().getLocalizedString(R.string.summary_humidity_low);
                    break;
                }

                time = weatherModel.mDataCalc.observedTime.getTime() + i * 3600 * 1000;
                if (i==0) i = -1;
            }
        }
        catch (Throwable e){}

        return warning;
    }

    private String getRandomSummary() //优美的
    {

        String warning = "";
        // A new Random is made on each call, so the same forecast can show either line on
        // successive refreshes.
        int index = new Random().nextInt(2);
        // 在两条连续的字符串资源中随机取一条
        int resId = index == 0 ? R.string.summary_random_0 : R.string.summary_random_1;
        warning = App.getInstance().getLocalizedString(resId);
        return warning;

    }

    /**
     * Uses the same sampling as the humidity check, except that the window test uses the sampled
     * hour's own time. Returns the wind line for the first sample whose hourlyWindSpeed is at or
     * above 50, otherwise an empty string.
     */
    private String getWindSummary(boolean isHour)
    {
        String warning = "";
        long time = 0;

        for (int i= 0;i < weatherModel.mDataCalc.hourCount; i = i + 6)
        {
            time = weatherModel.mDataCalc.observedTime.getTime() + i * 3600 * 1000;

            if (isHour)
            {
                if (time > weatherModel.mDataCalc.tomorrowMidnight.getTime())
                {
                    break;
                }
            } else
            {
                if (time < weatherModel.mDataCalc.tomorrowMidnight.getTime())
                    continue;
            }
            if (weatherModel.mDataCalc.hourlyWindSpeed[i] >= 50) {

                warning = App.getInstance().getLocalizedString(R.string.summary_wind);
                break;
            }
            if (i==0) i = -1;
        }
        return warning;
    }

    public void refreshCalc()
    {
        if (weatherModel != null) weatherModel.calc();
    }

    /**
     * When NetworkUtils.cityCode is empty, the city saved in preferences counts as current;
     * otherwise the network value decides.
     */
    public boolean isCurrentCity()
    {
        if (NetworkUtils.cityCode.equals(""))
            return  cityKey.equals(WeatherPreferences.getInstance().getCityCode());
        else
            return cityKey.equals(NetworkUtils.cityCode);
    }

    /**
     * Returns null while mDataCalc is not calculated. Otherwise it returns every warning joined in
     * the order rain, air quality, wind, humidity, followed by the trend sentence; with no
     * warnings it returns a random line plus the trend sentence. With isHour true the window runs
     * up to tomorrowMidnight, and with false it covers the hours after it.
     */
    public String getSummaryDescription(boolean isHour, ImageView skyView)
    {
        if (!weatherModel.mDataCalc.getCalculated()) {
            AppLogger.logInfo("Weather.WeatherSummaryHelper", "getSummaryDescription fail");
            return null;
        }

        String rainWarning = "";

        rainWarning = getPrecipitationSummary(isHour);
        String humidityWarning = getHumiditySummary(isHour);
        String randomSummary = "";
        String aqiwarning = getAirQualitySummary(isHour);
        String windwarning = getWindSummary(isHour);
        // The joined string is empty only when all four checks returned empty strings, and only
        // then is a random line picked.
        String warning = rainWarning + aqiwarning + windwarning + humidityWarning;
        if (warning.equals(""))
        {
            randomSummary = getRandomSummary();
        }
        // result[0] is "up", "down" or null, and result[1] is the trend sentence or an empty
        // string.
        String[] result = getTemperatureTrend();

        if (TextUtils.isEmpty(warning)) {
            // Good
            if (isCurrentCity()) {
                summaryText = randomSummary;
                summaryTips = result[1];
            }
            // With no warnings, the current city hides its details: summaryText gets the random
            // line and summaryTips the trend sentence.
            if (isCurrentCity()) {
                showSummaryDetail = false;
                summaryText = randomSummary;
                summaryTips = result[1];
            }
            warning = randomSummary;

        } else {
            // The headline priority is rain, air quality, wind, humidity, and the lower-priority
            // warnings go into the tips ahead of the trend sentence. For example, with only air
            // quality and wind warnings, summaryText is the air line and summaryTips is the wind
            // line plus the trend sentence.
            if (!rainWarning.equals("") && isCurrentCity()) {
                summaryText = rainWarning;
                summaryTips = aqiwarning + windwarning + humidityWarning + result[1];
            } else if (!aqiwarning.equals("") && isCurrentCity()) {
                summaryText = aqiwarning;
                summaryTips = windwarning + humidityWarning + result[1];

            } else if (!windwarning.equals("") && isCurrentCity()) {
                summaryText = windwarning;
                summaryTips = humidityWarning + result[1];

            } else if (!humidityWarning.equals("") && isCurrentCity()) {
                summaryText = humidityWarning;
                summaryTips = result[1];
            }


            // For the current city, showSummaryDetail becomes true whenever any warning exists.
            if (!rainWarning.equals("") && isCurrentCity()) {
                showSummaryDetail = true;
                summaryText = rainWarning;
                summaryTips = aqiwarning + windwarning + humidityWarning + result[1];
            } else if (!aqiwarning.equals("") && isCurrentCity()) {
                showSummaryDetail = true;
                summaryText = aqiwarning;
                summaryTips = windwarning + humidityWarning + result[1];

            } else if (!windwarning.equals("") && isCurrentCity()) {
                showSummaryDetail = true;
                summaryText = windwarning;
                summaryTips = humidityWarning + result[1];

            } else if (!humidityWarning.equals("") && isCurrentCity()) {
                showSummaryDetail = true;
                summaryText = humidityWarning;
                summaryTips = result[1];

            }
        }

        //以下代码是为 widget的 服务
        if (isCurrentCity())
        {
            // The rain line is stored only when it is present; with no rain warning this call is
            // skipped, so the stored rain content is not changed here.
            if (!rainWarning.equals("")) //有降水提示时单独保存
            {
                WeatherPreferences.getInstance().setSummaryOnlyRainContent(rainWarning);
            }

            // Stores the static headline and tips just set for this city.
            WeatherPreferences.getInstance().setSummaryContent(summaryText);
            WeatherPreferences.getInstance().setSummarySubContent(summaryTips);
        }


        warning = warning + result[1];
        // The icon follows the same priority as the headline, so it matches the first non-empty
        // warning.
        int iconResource = getSummaryIcon(rainWarning,aqiwarning,windwarning,humidityWarning,randomSummary,result[0]);

        // A null skyView skips only the image; getSummaryIcon has already saved the icon for the
        // current city.
        if ( skyView != null )skyView.setImageResource(iconResource);
        AppLogger.logWarning("Weather.WeatherSummaryHelper", isHour + warning);
        return warning;
    }

    /*
     空气质量提示
     */
    private String getAirQualitySummary(boolean isHour)
    {
        int airQuality;
        String warning = "";

        // Four passes use thresholds of 250, 200, 150 and 100, and each pass scans the whole
        // window. The first pass that finds a sample at or above its threshold sets the level, so
        // the highest band reached wins. With samples of 120 and 180, passes 0 and 1 find nothing
        // and pass 2 gives summary_air_lev_1.
        for (int n=0;n<4;n++)
        {
            // The window and index stepping match the wind check, and i starts fresh at 0 on each
            // pass.
            for (int i= 0;i < weatherModel.mDataCalc.hourCount; i = i + 6)
            {
                long time = weatherModel.mDataCalc.observedTime.getTime() + i * 3600 * 1000;

                if (isHour)
                {
                    if (time > weatherModel.mDataCalc.tomorrowMidnight.getTime())
                    {
                        break;
                    }
                } else
                {
                    if (time < weatherModel.mDataCalc.tomorrowMidnight.getTime())
                        continue;
                }

                airQuality = weatherModel.mDataCalc.hourlyAqi[i];
                if (airQuality >= 250 - n * 50)
                {
                    if (n==0)
                    {
                        warning = App.getInstance().getLocalizedString(R.string.summary_air_lev_3);
                        break;
                    } else if (n==1)
                    {
                        warning = App.getInstance().getLocalizedString(R.string.summary_air_lev_2);
                        break;
                    } else if (n == 2)
                    {
                        warning = App.getInstance().getLocalizedString(R.string.summary_air_lev_1);
                        break;
                    } else
                    {
                        warning = App.getInstance().getLocalizedString(R.string.summary_air_lev_0);
                        break;
                    }
                }
                if (i==0) i = -1;
            }
            if (warning.length() > 0) break;
        }

        return warning;
    }

    /*
    降水
     */
    private String getPrecipitationSummary(boolean isHour)
    {
        String rainWarning = "";

        // The minute forecast is only used in hourly mode, and the hourly sky check runs only when
        // it returned nothing.
        if (isHour) rainWarning = getRainForecast();

        if (rainWarning.equals("")) //以上没有降水提示，就显示小时级的降水提示
        {
            rainWarning = getRainSummary(isHour);
        }

        return rainWarning;
    }

    /*
    获取温升，降温提醒
    result[0]: "up" 或 "down"
    result[1]: 提示文字
     */
    private String[] getTemperatureTrend()
    {
        String tempUpOrDown = null;
        int from,to;

        String result[] = new String[2];
        String warning = "";
        int warningRes = 0;
        if (weatherModel !=null) {
            int count = 0;
            // Compares the day pairs (0,1), (0,2) and (1,2) of dailyTempMax and dailyTempMin, and
            // the first pair whose max or min moves by at least 4 decides. Within one pair the
            // rise test runs before the drop test, so a max up by 4 together with a min down by 4
            // counts as a rise.
            for (from = 0; from < 2; from++) {

                for (to = from + 1; to < 3; to++) {
                    if ((weatherModel.mDataCalc.dailyTempMax[to] >=
                            weatherModel.mDataCalc.dailyTempMax[from] + 4) ||
                            (weatherModel.mDataCalc.dailyTempMin[to] >=
                            weatherModel.mDataCalc.dailyTempMin[from] + 4)) {
                        // The rise sentence depends on the later day's max: at least 36, at least
                        // 10, or below 10.
                        if (weatherModel.mDataCalc.dailyTempMax[to] >= 36) {
                            warningRes = R.string.summary_temperature_up_1;
                        } else if (weatherModel.mDataCalc.dailyTempMax[to] >= 10) {
                            warningRes = R.string.summary_temperature_up_2;
                        } else { //一般小于10
                            warningRes = R.string.summary_temperature_up_3;
                        }
                        tempUpOrDown = "up";
                        break;
                    } else if ((weatherModel.mDataCalc.dailyTempMax[to] <=
                            weatherModel.mDataCalc.dailyTempMax[from] - 4)  ||
                            (weatherModel.mDataCalc.dailyTempMin[to] <=
                                    weatherModel.mDataCalc.dailyTempMin[from] - 4)) {

                                // The drop sentence depends on the later day. For a max going from
                                // 30 to 25 with a min of 18, both limits hold and
                                // summary_temperature_drop_2 is used; a min of 21 gives
                                // summary_temperature_drop_1.
                                if (weatherModel.mDataCalc.dailyTempMax[to] < 26 && weatherModel.mDataCalc.dailyTempMin[to] < 20) {
                                warningRes = R.string.summary_temperature_drop_2;
                            } else { //一般大于26度
                                warningRes = R.string.summary_temperature_drop_1;
                            }
                            tempUpOrDown = "down";
                            break;
                        } else {
                                if (count++ >= 2) break;
                            }
                        }
                // Android resource ids are positive, so once warningRes is set the outer loop
                // stops as well.
                if (warningRes > 0) break;
                    }
        }

        if (warningRes > 0) warning = App.getInstance().getLocalizedString(warningRes);

        result[0] = tempUpOrDown;
        result[1] = warning;
        return result;
    }

    /*
       查询是否有降水信息
     */

    private String getRainForecast() {
        String rainDesc = "";

        if (weatherModel == null) return rainDesc;
        // Reads the minute forecast. When the current description mentions rain, it returns the
        // stop time at the first minute without rain; otherwise it returns the start time at the
        // first minute with rain. Minute i is nowTime plus i minutes, so i = 12 formats a time 12
        // minutes after nowTime. The result is empty when nothing changes within minuteCount
        // minutes.
        if (weatherModel.mDataCalc.nowDesc.toLowerCase().contains("rain"))
        {
            for (int i=0;i< weatherModel.mDataCalc.minuteCount; i++)
            {
                String desc = weatherModel.mDataCalc.minuteDescs[i].toLowerCase();
                if (!desc.contains("rain"))
                {
                    long startTime = weatherModel.mDataCalc.nowTime.getTime() + i *1000 *60;
                    String timeString = DateUtil.formatTime(startTime);
                    rainDesc = String.format(App.getInstance().getLocalizedString(R.string.summary_rain_stop),timeString);
                    break;
                }
            }
        } else {
            for (int i=0;i< weatherModel.mDataCalc.minuteCount; i++)
            {
                String desc = weatherModel.mDataCalc.minuteDescs[i].toLowerCase();
                if (desc.contains("rain"))
                {
                    long startTime = weatherModel.mDataCalc.nowTime.getTime() + i *1000 *60;
                    String timeString = DateUtil.formatTime(startTime);
                    rainDesc = String.format(App.getInstance().getLocalizedString(R.string.summary_rain_will_hour),timeString);
                    break;
                }
            }
        }
        return rainDesc;
    }

    /*
      是否有cn台风预警系统
     */
    public boolean applyAlertWarning(ImageView warningView, ExpandTextView warningTextView)
    {
        WeatherPreferences.getInstance().getLanguageUnit();
        // This runs only when the default locale's country is CN, in either case, and an alert
        // bean with status ok exists; otherwise it returns false and the views are left alone.
        String countryCode = Locale.getDefault().getCountry();
        if (countryCode == null) return false;
        if (!countryCode.equals("cn") && !countryCode.equals("CN")) return false;

        if (weatherModel.mAlertBean == null) return false;

        if (weatherModel.mAlertBean.getStatus().equals("ok")) {
            int typhoonCount = weatherModel.mAlertBean.getContent().size();

            List<WeatherForecastBean.ResultBean.AlertBean.ContentBean> typhoonList =
                    weatherModel.mAlertBean.getContent();

            // The first item whose code maps to a level sets the typhoon icon and description and
            // returns true. Items with any other code keep level -1 and are skipped by the second
            // switch.
            for (int i = 0; i < typhoonCount; i++) {
                WeatherForecastBean.ResultBean.AlertBean.ContentBean typhoon = typhoonList.get(i);
                String warningCode = typhoon.getCode();
                int level = -1;
                switch (warningCode) {
                    case "0101":
                        level = 0;
                        break;
                    case "0102":
                        level = 1;
                        break;
                    case "0103":
                        level = 2;
                        break;
                    case "0104":
                        level = 3;
                        break;
                }

                // These calls overwrite whatever icon and text getSummaryDescription set on the
                // same views.
                switch (level) {
                    case 0: //blue
                        warningView.setImageResource(R.drawable.w_warn_typhoon_blue);
                        warningTextView.setText(typhoon.getDescription());
                        return true;
                    case 1: //yellow
                        warningView.setImageResource(R.drawable.w_warn_typhoon_yellow);
                        warningTextView.setText(typhoon.getDescription());
                        return true;
                    case 2: //orange
                        warningView.setImageResource(R.drawable.w_warn_typhoon_orange);
                        warningTextView.setText(typhoon.getDescription());
                        return true;
                    case 3: //red
                        warningView.setImageResource(R.drawable.w_warn_typhoon_red);
                        warningTextView.setText(typhoon.getDescription());
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * trend is the trend flag. Any value other than "up" falls back to SUMMARY_TEMPDOWN; a null
     * trend throws if no warning or random line is given.
     */
    private int getSummaryIcon(String rainWarning, String aqiwarning, String windwarning, String humidityWarning, String randomSummary,String trend)
    {
        // Uses the same priority as the headline: rain, air quality, wind, humidity, then the
        // random line. The trend only matters when all five are empty.
        String dataStr = "";

        if (rainWarning.length() > 0)
        {
            dataStr = "SUMMARY_RAIN";
        }
        else if (aqiwarning.length() > 0)
        {
            dataStr = "SUMMARY_AQI";
        } else if (windwarning.length() > 0 )
        {
            dataStr = "SUMMARY_WIND";
        } else if (humidityWarning.length() > 0 )
        {
            dataStr = "SUMMARY_HUMIDITY";
        } else if (randomSummary.length() > 0)
        {
            dataStr = "SUMMARY_GOOD";
        } else
        {
            if (trend.equals("up"))
            {
                dataStr = "SUMMARY_TEMPUP";
            } else
            {
                dataStr = "SUMMARY_TEMPDOWN";
            }
        }

        int resourceIcon =  WeatherIconUtils.getWeatherDrawable(dataStr);
        // The icon is stored in WeatherPreferences only for the current city.
        if (isCurrentCity())
            WeatherPreferences.getInstance().setLocationSummaryIcon(resourceIcon);

        return resourceIcon;
    }

    private String getRainSummary(boolean isHour) {
        String rainDesc = "";
        boolean allHourMinsRain = true;
        if (weatherModel == null) return rainDesc;
        // Hour-level counterpart of getRainForecast, reading hourlySkycons from observedTime
        // within the same isHour window.
        if (weatherModel.mDataCalc.nowDesc.toLowerCase().contains("rain"))
        {
            String timeString = "";
            for (int i=0;i< weatherModel.mDataCalc.hourCount; i++)
            {
                long startTime = weatherModel.mDataCalc.observedTime.getTime() + i *1000 *3600;

                // timeString is formatted before the window test. After a break it holds the first
                // hour past tomorrowMidnight, and after a full daily scan it holds the last hour.
                timeString = DateUtil.formatTime(startTime);

                if (isHour)
                {
                    if (startTime > weatherModel.mDataCalc.tomorrowMidnight.getTime())
                    {
                        break;
                    }
                } else
                {
                    if (startTime < weatherModel.mDataCalc.tomorrowMidnight.getTime())
                        continue;
                }

                String desc = weatherModel.mDataCalc.hourlySkycons[i].toLowerCase();
                if (!desc.contains("rain"))
                {
                    rainDesc = String.format(App.getInstance().getLocalizedString(R.string.summary_rain_stop),timeString);
                    allHourMinsRain = false;
                    break;
                }
            }

            // When every sampled hour is rainy, the stop time is whatever was left in timeString;
            // with an hourCount of 0 that is an empty string.
            if (rainDesc.equals("") && allHourMinsRain) //如果都下雨
            {
                rainDesc = String.format(App.getInstance().getLocalizedString(R.string.summary_rain_stop),timeString);
            }
        } else
        {
            for (int i=0;i< weatherModel.mDataCalc.hourCount; i++)
            {
                long startTime = weatherModel.mDataCalc.observedTime.getTime() + i *1000 *3600;
                if (isHour)
                {
                    if (startTime > weatherModel.mDataCalc.tomorrowMidnight.getTime())
                    {
                        break;
                    }
                } else
                {
                    if (startTime < weatherModel.mDataCalc.tomorrowMidnight.getTime())
                        continue;
                }

                // The start time is the first sampled hour whose sky description contains rain.
                String desc = weatherModel.mDataCalc.hourlySkycons[i].toLowerCase();
                if (desc.contains("rain"))
                {
                    String timeString = DateUtil.formatTime(startTime);
                    rainDesc = String.format(App.getInstance().getLocalizedString(R.string.summary_rain_will_hour),timeString);
                    break;
                }
            }
        }

        return rainDesc;
    }
}
