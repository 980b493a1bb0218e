/*
 * Charts relative humidity as percent-labelled points, either sampled hours or up to five daily
 * averages, with a three-band scale bar beside the plot. Source values are fractions scaled by 100
 * and truncated, so 0.634 plots as 63 labelled "63%". Loading follows the same order as the
 * air-quality card: fill the chart, fix the range from zero, then call setHook so drawOverlay runs
 * on the next draw.
 */
package com.nortaren.weatherclear.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import com.nortaren.weatherclear.R;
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

public final class HumidityCardItem extends ChartCardItem {
    private Paint paint = new Paint();

    public HumidityCardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public HumidityCardItem(int type, Context context) {
        super(type, context);
        initPaint();
    }

    @Override
    public void loadHourly() {
        String token = AppSettings.getInstance().getToken();
        hourlyData = WeatherDataManager.getInstance().getHourlyData(token);
        List<AxisValue> keys = new ArrayList<>();
        List<PointValue> values = new ArrayList<>();
        int max = 0;
        int min = 1000;
        if (hourlyData != null) {
            // Up to 36 hourly entries are scanned, and the step pattern below picks at most seven
            // of them.
            int size = 36;
            int realSize = hourlyData.getHumidity().size();
            size = Math.min(realSize, size);
            // Samples the hours 0, 5, 11, 17, ...
            for (int i = 0; i < size; ) {
                try {
                    String timeText;
                    float realHumidity;
                    if (i == 0) {
                        timeText = App.getInstance().getString(R.string.weather_hour_now);
                        // The city's current humidity is preferred for the first point; a value of
                        // zero or below falls back to the first hourly entry.
                        float subCurrent = WeatherDataManager.getInstance().humidityByCity.get(token);
                        if (subCurrent <= 0){
                            realHumidity = hourlyData.getHumidity().get(i).getValue();
                        }else {
                            realHumidity = subCurrent;
                        }
                        logDebug("湿度第一个点是： " + realHumidity*100);
                    } else {
                        hourDate = WeatherUtil.dateTimeFormat.parse(hourlyData.getHumidity().get(i).getDatetime());
                        timeText = "en_us".equalsIgnoreCase(locale) || "en_au".equalsIgnoreCase(locale) ?
                                new SimpleDateFormat("h a").format(hourDate) : new SimpleDateFormat("HH:mm").format(hourDate);
                        realHumidity = hourlyData.getHumidity().get(i).getValue();
                    }
                    keys.add(new AxisValue(i, timeText.toCharArray()));
                    // This truncates rather than rounds, so 0.679 gives 67. max, min and the label
                    // all use this percent value.
                    final int humidity = (int) (realHumidity * 100);
                    max = Math.max(max, humidity);
                    min = Math.min(min, humidity);
                    PointValue thisValue = new PointValue(i, humidity);
                    thisValue.setLabel(humidity + "%");
                    // hellocharts 1.5.8 has no per-point icon or colour (getHumidityIcon, getHumidityColor)
                    values.add(thisValue);
                    if (i == 0) {
                        i += 5;
                    } else {
                        i += 6;
                    }
                } catch (Exception e) {
                    // An exception stops sampling, and the points already added are still charted.
                    Log.e("zzzzz", "湿度图表异常 " + e.toString());
                    break;
                }
            }
        }
        LineChartData data = buildChartData(values, keys);
        chartView.setLineChartData(data);
        Viewport initMax = new Viewport(chartView.getMaximumViewport());
        initMax.bottom = 0;
        // Headroom is 30 above a peak over 90 and 20 otherwise: 95 gives a top of 125 and 60 gives
        // 80. With no data the range is 0 to 20.
        if (max > 90) {
            initMax.top = 30 + max;
        } else {
            initMax.top = 20 + max;
        }
        chartView.setMaximumViewport(initMax);
        //绑定动画
        chartView.setCurrentViewportWithAnimation(initMax);
        //注册回调
        setHook(this);
    }

    @Override
    public void loadDaily() {
        String token = AppSettings.getInstance().getToken();
        dailyData = WeatherDataManager.getInstance().getDailyData(token);
        List<PointValue> values = new ArrayList<>();
        List<AxisValue> keys = new ArrayList<>();
        int max = 0;
        int min = 1000;
        // One try surrounds the loop, so a failing day ends it and the earlier days remain on the
        // chart.
        try {
            if (dailyData != null) {
                int size = 5;
                int realSize = dailyData.getHumidity().size();
                size = Math.min(realSize, size);
                for (int j = 0; j < size; j++) {
                    String text;
                    if (j == 0) {
                        text = App.getInstance().getString(R.string.tt_today);
                    } else {
                        dayDate = WeatherUtil.dateFormat.parse(dailyData.getHumidity().get(j).getDate());
                        text = new SimpleDateFormat(WeatherUtil.getCurrentTimePattern()).format(dayDate);
                    }
                    keys.add(new AxisValue(j, text.toCharArray()));
                    // Each daily average becomes a truncated percent, used alike for max, min, the
                    // point and its label.
                    max = Math.max(max, (int) (dailyData.getHumidity().get(j).getAvg() * 100));
                    min = Math.min(min, (int) (dailyData.getHumidity().get(j).getAvg() * 100));
                    PointValue pointValue = new PointValue(j, (int) (dailyData.getHumidity().get(j).getAvg() * 100));
                    pointValue.setLabel((int) (dailyData.getHumidity().get(j).getAvg() * 100) + "%");
                    // hellocharts 1.5.8 has no per-point icon or colour (getHumidityIcon, getHumidityColor)
                    values.add(pointValue);
                }
            }
        } catch (Exception e) {
            Log.e("zzzzz", "湿度图表异常 " + e.toString());
        }
        LineChartData data = buildChartData(values, keys);
        chartView.setLineChartData(data);
        Viewport initMax = new Viewport(chartView.getMaximumViewport());
        initMax.bottom = 0;
        // The daily chart uses 30 of headroom only above 95. A peak of 93 gives 113, where the
        // hourly rule would give 123.
        if (max > 95) {
            initMax.top = 30 + max;
        } else {
            initMax.top = 20 + max;
        }
        chartView.setMaximumViewport(initMax);
        chartView.setCurrentViewportWithAnimation(initMax);
        setHook(this);
    }

    /**
     * Only the width lasts, because drawOverlay sets the colour before every segment.
     */
    void initPaint() {
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(DisplayUtils.dpToPx(4));
    }

    @Override
    protected Integer[] getThresholds() {
        // These descending boundaries define three bands; getHumidityColor reads index 1 as 30 and
        // index 0 as 80.
        return new Integer[]{80, 30};
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        super.drawOverlay(canvas);
        pointStart = axisStart();
        pointEnd = axisEnd();
        List<Float> axisArr = axisPositions();
        float[] arrValue = parseFloats(axisLabels());
        // The bar is skipped when a viewport label fails to parse.
        if (axisArr.size() >= 2 && arrValue != null) {
            float lastY = pointStart.y;
            //计算标准线位置
            List<Float> YPosition = computeLabelPositions(thresholds, axisArr, arrValue);
            //提交折线的绘制
            Resources resources = getResources();
            for (int i = 0; i < YPosition.size(); i++) {
                // For example, a top of 85 gives labelIndices 85, 81, 31 and 0, so from the plot
                // top down the segments use the humi_80_, humi_80_, humi_30_80 and humi_30
                // colours. A top below 30 gives a single segment in humi_30.
                paint.setColor(resources.getColor(getHumidityColor(labelIndices.get(i))));
                float y = YPosition.get(i);
                // Each segment is vertical, padding pixels left of the plot, and continues from
                // where the previous one ended.
                canvas.drawLine(pointStart.x - padding, lastY, pointEnd.x - padding, y, paint);
                lastY = y;
            }
            levelText.setVisibility(GONE);
        }
    }

    /**
     * Lower bounds are inclusive: 29 maps to humi_30, 30 to 79 map to humi_30_80, and 80 or more
     * maps to humi_80_.
     */
    private int getHumidityColor(float humi) {
        if (humi < thresholds[1]) {
            return R.color.color_line_humi_30;
        } else if (humi < thresholds[0]) {
            return R.color.color_line_humi_30_80;
        } else {
            return R.color.color_line_humi_80_;
        }
    }

    /**
     * Picks the point icon for the same bands, with 30 and 80 written in directly rather than read
     * from thresholds, and the current variant when isFirst is set.
     */
    private int getHumidityIcon(float humi, boolean isFirst) {
        if (humi < 30){
            if (isFirst){
                return R.drawable.ico_others_current_yellow;
            }else {
                return R.drawable.ico_others_comm_yellow;
            }
        } else if (humi < 80) {
            if (isFirst){
                return R.drawable.ico_others_current_green;
            }else {
                return R.drawable.ico_others_comm_green;
            }
        }else {
            if (isFirst){
                return R.drawable.ico_others_current_lightblue;
            }else {
                return R.drawable.ico_others_comm_lightblue;
            }
        }
    }
}
