/*
 * Builds the weekly forecast card from the model's daily forecast data. Five parallel 15-slot
 * arrays hold, per day, a date string, a day label, a sky icon key, a wind speed and a wind
 * direction. refreshData fills these arrays from the forecast, or dates them from the device clock
 * when the forecast is missing or not marked "ok". bindDailyData then passes them to the weather
 * and wind paint views and, when there are at least five sky entries, posts a high/low temperature
 * curve. release drops all of these arrays and views.
 */
package com.nortaren.weatherclear.holder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.bean.WeatherDataModel;
import com.nortaren.weatherclear.bean.WeatherForecastBean;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.DateUtil;
import com.nortaren.weatherclear.data.LocaleUtils;
import com.nortaren.weatherclear.data.WeatherIconUtils;
import com.nortaren.weatherclear.data.WeatherUtil;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.view.CurveView;
import com.nortaren.weatherclear.view.WeeklyWeatherPaintView;
import com.nortaren.weatherclear.view.WeeklyWindPaintView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeatherWeeklyCardHolder extends BaseCardHolder implements View.OnClickListener {

    /** 用于实现天气图形逻辑块的处理 */
    
    private WeeklyWeatherPaintView weekDescPaintView = null;
    CurveView curveView = null;

    private View selectedView = null;
    /**
     * Slot 0 is today. The arrays live as long as the holder, so slots a later refresh does not
     * reach keep their earlier values.
     */
    private String[] dates = new String[15];
    private String[] dayLabels = new String[15];

    private String[] skyDescriptions = new String[15];
    private String[] windSpeeds = new String[15];
    private String[] windDirections = new String[15];

    private View todayView = null;
    private View tomorrowView = null;
    private TextView todayText = null;
    private TextView tomorrowText = null;
    private WeeklyWindPaintView windPaintView;
    private View activeView = null;

    public HorizontalScrollView scrollView;

    private Context context;
    
    /**
     * refreshData runs before the scroll view is looked up. It only needs the three paint views
     * found above and the context.
     */
    public WeatherWeeklyCardHolder(View view, WeatherDataModel dataModel) {
        super(view,dataModel);
        context = view.getContext();

        weekDescPaintView = (WeeklyWeatherPaintView) view.findViewById(R.id.week_weather_5day_desc_paint_view);
        curveView = (CurveView) view.findViewById(R.id.week_weather_curveview);
        windPaintView = (WeeklyWindPaintView) view.findViewById(R.id.weekly_wind);
        refreshData();
        scrollView = (HorizontalScrollView) view.findViewById(R.id.week_weather_5day_desc_paint_view_scroller);
    }

    private void refreshData() {
        WeatherForecastBean.ResultBean.DailyBean datas = null;
        if(model != null){
            datas = model.mDailyDatas;
        }
        // The "M/d" format is used only for clock-based dates. The "EEEE" format gives the full
        // weekday name in the app locale.
        SimpleDateFormat sdf = new SimpleDateFormat("M/d", Locale.US);
        SimpleDateFormat sdf2 =  new SimpleDateFormat("EEEE", LocaleUtils.getLocale());
        boolean isOnline = false;
        // The status is checked before the first temperature entry is read, so a forecast that is
        // not "ok" never reaches that index.
        if (datas != null  && "ok".equals(datas.getStatus()) &&  datas.getTemperature().get(0).getDate() != null) {
            isOnline = true;
            String today = DateUtil.formatTimeSetting(model.mDataCalc.observedTime.getTime());
            // Dates and labels are rebuilt only when today's string differs from slot 0, so
            // repeated refreshes on the same day reuse them.
            if (!today.equals(dates[0])) {
                Log.d("zzzzz",   "15天数据 items is " + dates.length);
                for (int i = 0; i < dates.length; i++) {
                    if (i == 0) {
                        dates[i] = today;
                        dayLabels [i] = context.getString(R.string.tt_today);
                    } else {
                        // Each later day is offset in long milliseconds from the observed time.
                        // For example, i = 3 adds 3 × 86,400,000 = 259,200,000 ms.
                        long time = model.mDataCalc.observedTime.getTime() + 1000l * 60 * 60 * 24 * i;
                        dates[i] = DateUtil.formatTimeSetting(time);
                        Date date = new Date(time);
                        dayLabels[i] = sdf2.format(date);
                    }
                }
            }
        }else {
            isOnline = false;
        }


        // On the clock-based path slot 0 is labelled with its weekday name, not the "today"
        // string.
        if (isOnline == false) {
            long currentTimeMillis = System.currentTimeMillis();
            Date date = new Date();
            String today = sdf.format(date);
            if (!today.equals(dates[0])) {
                for (int i = 0; i < dates.length; i++) {
                    if (i == 0) {
                        dates[i] = today;
                        dayLabels [i] = sdf2.format(date);
                    } else {
                        // One Date object is reused for every slot. Day i is currentTimeMillis + i
                        // × 86,400,000, so i = 1 is tomorrow.
                        date.setTime(currentTimeMillis + i * 24L * 60L * 60L * 1000L);
                        dates[i] = sdf.format(date);
                        dayLabels[i] = sdf2.format(date);
                    }
                }
            }
        }

        // Sky and wind are filled whenever forecast data exists, even if its status was not "ok".
        // Each loop is bounded by the smaller of 15 and its list size.
        if (datas != null) {

            for (int i = 0; i < Math.min(skyDescriptions.length, datas.getSkycon().size()); i++) {
                String skycon = datas.getSkycon().get(i).getValue();
                Float cloudavg = datas.getCloudrate().get(i).getAvg();
                Float pa = datas.getPrecipitation().get(i).getAvg();
                // The cloud-rate and precipitation lists are read at the sky index, so they must
                // be at least as long as the sky range used.
                skyDescriptions[i] = WeatherIconUtils.buildIconKey(skycon,cloudavg,pa);
            }
            // Today's icon key is stored as the weather condition only for the city set in
            // preferences.
            if (model.cityCode.equals(WeatherPreferences.getInstance().getCityCode())) {
                WeatherPreferences.getInstance().setWeatherCondition(skyDescriptions[0]);
            }

            for (int i = 0; i < Math.min(skyDescriptions.length, datas.getWind().size()); i++) {
                windSpeeds[i] = WeatherUtil.formatWindSpeed(datas.getWind().get(i).getAvg().getSpeed());
                windDirections[i] = WeatherUtil.getWindDirectionName(datas.getWind().get(i).getAvg().getDirection(), App.getInstance().getTopActivity());
            }
        }

        // Runs even when the data is null, so the paint views always get the current date arrays.
        bindDailyData(datas);
    }
    
    /**
     * Nulls the arrays and views that refreshData and bindDailyData use, so no data change may be
     * delivered after release.
     */
    @Override
    public void release() {
        dates = null;
        dayLabels = null;
        skyDescriptions = null;
        windSpeeds =null;
        windDirections = null;
        todayView = null;
        tomorrowView = null;
        selectedView = null;
        todayText = null;
        tomorrowText = null;
        activeView = null;
        if (scrollView != null) {
            scrollView.removeAllViews();
            scrollView = null;
        }
        if (curveView != null) {
            curveView.destroyDrawingCache();
            curveView = null;
        }

        if (weekDescPaintView != null) {
            weekDescPaintView.destroyDrawingCache();
            weekDescPaintView = null;
        }
        if (windPaintView != null) {
            windPaintView.destroyDrawingCache();
            windPaintView = null;
        }

    }

    /**
     * The first click treats today's label as the active one. Clicks on the today and tomorrow
     * containers count as clicks on their labels, and a click on the active label returns at once.
     */
    @Override
    public final void onClick(View view) {
        if (activeView == null) {
            activeView = todayText;
        }

        if (view == todayView) {
            view = todayText;
        }

        if (view == tomorrowView) {
            view = tomorrowText;
        }

        if (view == activeView) {
            return;
        }

        if (view != todayText && view != tomorrowText) {
            View last = selectedView;
        }
    }

    @Override
    public void onDataChanged(String currentCityCode) {
        refreshData();
    }


    /**
     * 处理逐日天气信息的绑定过程
     */
    private void bindDailyData(WeatherForecastBean.ResultBean.DailyBean datas) {
        weekDescPaintView.setData(dates, skyDescriptions,this.dayLabels);
        windPaintView.setData(windSpeeds, windDirections);

        if (curveView == null) {
            return;
        }

        // With fewer than five sky entries, the null arrays make drawCurves do nothing, and the
        // curve view keeps whatever it last drew.
        if (datas != null && datas.getSkycon().size() >= 5) {
            int[] highTemperatures = WeatherUtil.getMaxTemperatures(datas.getTemperature());
            int[] lowTemperatures = WeatherUtil.getMinTemperatures(datas.getTemperature());
            drawCurves(highTemperatures,lowTemperatures, true);
        } else {
            drawCurves(null,null,true);
        }
    }

    private void drawCurves(int[] max, int[] min, boolean animate) {
        if (max != null && min != null && curveView != null) {
            // The update is queued on the curve view's UI thread instead of drawing inline; the
            // animate flag is passed along unchanged.
            curveView.post(new TemperatureUpdater(this, max, min, animate));
        }
    }
}
