/*
 * Charts air-quality index values as labelled points, either sampled hours or up to five days, and
 * draws a coloured AQI scale bar beside the plot. The base constructor reads getThresholds and
 * then calls loadHourly or loadDaily. Each load fills the chart, sets a viewport from zero to just
 * above the highest value, and registers this card as the renderer hook. On every later draw the
 * renderer calls drawOverlay. That method turns the viewport into band boundaries through
 * computeLabelPositions and paints one segment per band in that band's colour.
 */
package com.nortaren.weatherclear.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.bean.WeatherForecastBean;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.DisplayUtils;
import com.nortaren.weatherclear.data.WeatherUtil;
import com.nortaren.weatherclear.model.AppSettings;
import com.nortaren.weatherclear.model.WeatherDataManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;

public final class AirQualityCardItem extends ChartCardItem {
    private Paint paint = new Paint();

    public AirQualityCardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * On this path super inflates the chart, reads the thresholds and loads data for type (1
     * hourly, anything else daily), all before initPaint runs.
     */
    public AirQualityCardItem(int type, Context context) {
        super(type, context);
        initPaint();
    }

    @Override
    public void loadHourly() {
        // The settings token keys both the hourly data and the current-value map read for the
        // first point.
        String token = AppSettings.getInstance().getToken();
        hourlyData = WeatherDataManager.getInstance().getHourlyData(token);
        List<PointValue> qualityList = new ArrayList<>();
        List<AxisValue> valueList = new ArrayList<>();
        int max = 0;
        int min = 1000;
        if (hourlyData != null) {
            // At most the first 36 hourly entries are scanned, and the step pattern below picks at
            // most seven of them (0, 5, 11, 17, 23, 29, 35).
            int size = 36;
            int realSize = hourlyData.getAqi().size();
            size = Math.min(realSize, size);
            logDebug("size " + size);
            // Samples the hours 0, 5, 11, 17, ...
            for (int i = 0; i < size; ) {
                try {
                    String timeText;
                    float value;
                    if (i == 0) {
                        timeText = App.getInstance().getLocalizedString(R.string.weather_hour_now);
                        // The first point prefers the city's current AQI from the data manager; a
                        // value of zero or below falls back to the first hourly entry.
                        value = WeatherDataManager.getInstance().aqiByCity.get(token);
                        if (value<=0){
                            value = hourlyData.getAqi().get(i).getValue();
                        }
                    } else {
                        hourDate = WeatherUtil.dateTimeFormat.parse(hourlyData.getAqi().get(i).getDatetime());
                        // The en_US and en_AU locale strings get 12-hour labels such as "3 PM";
                        // every other locale gets 24-hour labels such as "15:00".
                        timeText = "en_us".equalsIgnoreCase(locale) || "en_au".equalsIgnoreCase(locale) ? new SimpleDateFormat("h a").format(hourDate) : new SimpleDateFormat("HH:mm").format(hourDate);
                        value =  hourlyData.getAqi().get(i).getValue();
                    }
                    valueList.add(new AxisValue(i, timeText.toCharArray()));
                    max = (int) Math.max(max, value);
                    min = (int) Math.min(min, value);
                    PointValue thisValue = new PointValue(i, value);
                    // hellocharts 1.5.8 has no per-point icon or colour (getAqiIcon, getAqiColor)
                    qualityList.add(thisValue);
                    if (i == 0) {
                        i += 5;
                    } else {
                        i += 6;
                    }
                } catch (Exception e) {
                    // A parse or lookup failure stops sampling but keeps the points already added,
                    // so a partial chart is still drawn.
                    Log.e("zzzzz", "空气图表异常 " + e.toString());
                    break;
                }
            }
        }
        // With no data both lists are empty and max stays 0, which gives an empty chart with a 0
        // to 30 range.
        LineChartData data = buildChartData(qualityList, valueList);
        chartView.setLineChartData(data);
        // The copy is taken after setLineChartData, so the new data's horizontal range is kept and
        // only bottom and top are replaced.
        Viewport initMax = new Viewport(chartView.getMaximumViewport());
        logDebug("最小值是 ============ " + min);
        initMax.bottom = 0;
        // Headroom above the highest value is 20 units from 80 up and 30 below it: max 95 gives a
        // top of 115, and max 40 gives 70. The top decides which threshold bands drawOverlay
        // shows.
        if (max >= 80) {
            initMax.top = 20 + max;
        } else {
            initMax.top = 30 + max;
        }
        logDebug("最大值是 ============ " + max);
        chartView.setMaximumViewport(initMax);
        chartView.setCurrentViewport(initMax);
        chartView.setCurrentViewportWithAnimation(initMax);
        // Registering the hook and invalidating makes drawOverlay run on the next draw, using the
        // viewport just set.
        setHook(this);
    }

    @Override
    public void loadDaily() {
        String token = AppSettings.getInstance().getToken();
        WeatherForecastBean.ResultBean.DailyBean dailyBean = WeatherDataManager.getInstance().getDailyData(token);
        List<PointValue> values = new ArrayList<>();
        List<AxisValue> keys = new ArrayList<>();
        int max = 0;
        int min = 1000;
        // The try encloses the whole loop, so an exception ends it at the failing day and the days
        // before it are still charted. Daily averages are truncated to int, so 87.9 plots as 87.
        try {
            if (dailyBean != null) {
                int size = 5;
                int realSize = dailyBean.getAqi().size();
                size = Math.min(realSize, size);
                for (int j = 0; j < size; j++) {
                    String text;
                    if (j == 0) {
                        text = App.getInstance().getString(R.string.tt_today);
                    } else {
                        dayDate = WeatherUtil.dateFormat.parse(dailyBean.getAqi().get(j).getDate());
                        text = new SimpleDateFormat(WeatherUtil.getCurrentTimePattern()).format(dayDate);
                    }
                    keys.add(new AxisValue(j, text.toCharArray()));
                    max = Math.max(max, (int) dailyBean.getAqi().get(j).getAvg());
                    min = Math.min(min, (int) dailyBean.getAqi().get(j).getAvg());
                    PointValue pointValue = new PointValue(j, (int) dailyBean.getAqi().get(j).getAvg());
                    // hellocharts 1.5.8 has no per-point icon or colour (getAqiIcon, getAqiColor)
                    values.add(pointValue);
                }
            }
        } catch (Exception e) {
            Log.e("zzzzz", "空气图表异常 " + e.toString());
        }
        LineChartData data = buildChartData(values, keys);
        chartView.setLineChartData(data);
        Viewport initMax = new Viewport(chartView.getMaximumViewport());
        initMax.bottom = 0;
        if (max >= 80) {
            initMax.top = max + 20;
        } else {
            initMax.top = max + 30;
        }
        chartView.setMaximumViewport(initMax);
        chartView.setCurrentViewport(initMax);
        chartView.setCurrentViewportWithAnimation(initMax);
        setHook(this);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        super.drawOverlay(canvas);
        // The chart's viewport and plot area give the start and end points, the Y-axis pixel
        // positions, and the Y label texts used to place the threshold lines.
        pointStart = axisStart();
        pointEnd = axisEnd();
        List<Float> axisArr = axisPositions();
        float[] arrValue = parseFloats(axisLabels());
        // Both the pixel rows and the parsed labels are needed. parseFloats returns null when a
        // label fails to parse; then no bar is drawn and levelText keeps its visibility.
        if (axisArr.size() >= 2 && arrValue != null) {
            float lastY = pointStart.y;
            //计算标准线位置
            List<Float> YPosition = computeLabelPositions(thresholds, axisArr, arrValue);
            //提交折线的绘制
            Resources resources = getResources();
            for (int i = 0; i < YPosition.size(); i++) {
                // labelIndices holds one value per YPosition entry, a value inside the band that
                // segment covers. For example, a top of 120 gives values 120, 101, 51 and 0, so
                // from the plot top down the segments use Char_yellow, Char_yellow, Char_green_low
                // and Char_green.
                paint.setColor(resources.getColor(getAqiColor(labelIndices.get(i))));
                float y = YPosition.get(i);
                // axisStart and axisEnd share the plot's left edge as x, so each segment is
                // vertical, padding pixels left of the plot, and continues from where the previous
                // one ended.
                canvas.drawLine(pointStart.x - padding, lastY, pointEnd.x - padding, y, paint);
                lastY = y;
            }
            levelText.setVisibility(GONE);
        }
    }

    /**
     * Only the stroke width lasts, because drawOverlay sets the colour before every segment.
     */
    void initPaint() {
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(DisplayUtils.dpToPx(4));
    }

    @Override
    protected Integer[] getThresholds() {
        // Band boundaries run highest first. computeLabelPositions relies on this descending
        // order, and getAqiIcon indexes into it (index 0 is 300, index 4 is 50).
        return new Integer[]{300, 200, 150, 100, 50};
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Maps an AQI to its band colour using the same boundaries as getThresholds, with each lower
     * bound inclusive: 49 gives green, 50 gives green_low, and 300 or more gives red.
     */
    private int getAqiColor(float aqi) {
        if (aqi < 50) {
            return R.color.color_line_Char_green;
        } else if (aqi < 100) {
            return R.color.color_line_Char_green_low;
        } else if (aqi < 150) {
            return R.color.color_line_Char_yellow;
        } else if (aqi < 200) {
            return R.color.color_line_Char_ora_low;
        } else if (aqi < 300) {
            return R.color.color_line_Char_ora_deep;
        } else {
            return R.color.color_line_Char_red;
        }
    }

    /**
     * Picks the point icon for the band read from thresholds, using the current variant when
     * isFirst is set. For example, 120 is below thresholds[2] (150), which gives the yellow icon.
     * The top band pairs the current red icon with the common deep-orange one.
     */
    private int getAqiIcon(float aqi, boolean isFirst) {
        if (aqi < thresholds[4]){
            if (isFirst){
                return R.drawable.ico_others_current_green;
            }else {
                return R.drawable.ico_others_comm_green;
            }
        } else if (aqi < thresholds[3]){
            if (isFirst){
                return R.drawable.ico_others_current_lightgreen;
            }else {
                return R.drawable.ico_others_comm_lightgreen;
            }
        } else if (aqi < thresholds[2]){
            if (isFirst){
                return R.drawable.ico_others_current_yellow;
            }else {
                return R.drawable.ico_others_comm_yellow;
            }
        } else if (aqi < thresholds[1]){
            if (isFirst){
                return R.drawable.ico_others_current_amber;
            }else {
                return R.drawable.ico_others_comm_amber;
            }
        } else if (aqi < thresholds[0]){
            if (isFirst){
                return R.drawable.ico_others_current_orange;
            }else {
                return R.drawable.ico_others_comm_orange;
            }
        } else {
            if (isFirst){
                return R.drawable.ico_others_current_red;
            }else {
                return R.drawable.ico_others_comm_deeporange;
            }
        }
    }
}
