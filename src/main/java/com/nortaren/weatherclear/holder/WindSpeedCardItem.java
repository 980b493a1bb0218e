/*
 * Draws wind-speed line charts on a ChartCardItem. loadDaily plots up to five daily average speeds
 * and loadHourly plots hourly speeds sampled about every six hours; both look up data by the
 * AppSettings token, label each point in the user's wind speed unit, and size the viewport from
 * the largest speed. While the points are built, selectIcon rewrites the shared thresholds array
 * for that unit, and drawOverlay later reads those thresholds to draw coloured line segments over
 * the chart. onUnitChanged reloads the chart so labels and thresholds follow a newly chosen unit.
 */
package com.nortaren.weatherclear.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.bean.WeatherForecastBean;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.DisplayUtils;
import com.nortaren.weatherclear.data.WeatherUtils;
import com.nortaren.weatherclear.data.WeatherUtil;
import com.nortaren.weatherclear.model.AppSettings;
import com.nortaren.weatherclear.model.WeatherDataManager;
import com.nortaren.weatherclear.model.WeatherPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;

public final class WindSpeedCardItem extends ChartCardItem {

    /**
     * Reused for every overlay segment; drawOverlay resets its colour per segment, while the 4 dp
     * width from initPaint stays.
     */
    private Paint linePaint;
    /**
     * Stays 0 when built from XML, which makes onUnitChanged reload with type 0.
     */
    private int cardType = 0;

    public WindSpeedCardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint();
        initPaint();
    }

    /**
     * The type given here is stored as cardType and chooses which loader onUnitChanged calls
     * again.
     */
    public WindSpeedCardItem(int type, Context context) {
        super(type, context);
        cardType = type;
        linePaint = new Paint();
        initPaint();
    }

    /**
     * Thresholds are kept in descending order, highest first, because iconForSpeed and
     * colorForSpeed test them from index 4 up to index 0.
     */
    @Override
    protected Integer[] getThresholds() {
        return new Integer[]{100, 80, 60, 40, 20};
    }

    /**
     * Needs linePaint already created, which both constructors do just before calling it; it also
     * shows levelText, whose text drawOverlay sets to the unit name.
     */
    void initPaint() {
        linePaint.setColor(Color.GREEN);
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(4.0F));
        levelText.setVisibility(View.VISIBLE);
    }

    public void onUnitChanged() {
        logDebug("风力收到单位修改消息");
        // Type 1 reloads with type 1 and every other type reloads with type 0.
        if (cardType == 1) {
            loadByType(1);
        } else {
            loadByType(0);
        }
    }

    public void onRefresh() {

    }

    // 按风速单位选择阈值后再选择图标
    private int selectIcon(float speed, boolean current, int unit) {
        // Besides returning an icon, this replaces the thresholds field for units 0 to 4, and that
        // side effect is what the loaders call it for; units 2 and 4 share one list, and any other
        // unit returns the green icon and leaves thresholds as they were.
        switch (unit) {
            case 0:
                thresholds = new Integer[]{25, 20, 15, 10, 5};
                return iconForSpeed(speed, current);
            case 1:
                thresholds = new Integer[]{100, 80, 60, 40, 20};
                return iconForSpeed(speed, current);
            case 2:
                thresholds = new Integer[]{50, 40, 30, 20, 10};
                return iconForSpeed(speed, current);
            case 3:
                thresholds = new Integer[]{10, 8, 6, 4, 2};
                return iconForSpeed(speed, current);
            case 4:
                thresholds = new Integer[]{50, 40, 30, 20, 10};
                return iconForSpeed(speed, current);
            default:
                return R.drawable.ico_others_comm_green;
        }

    }

    // 根据速度值选择图标
    private int iconForSpeed(float speed, boolean current) {
        // Strict less-than tests from the smallest threshold upward pick the band; with {25, 20,
        // 15, 10, 5}, speed 3 gives green, 12 gives yellow, 22 gives orange, and exactly 25 gives
        // red.
        if (speed < thresholds[4]) {
            return current ? R.drawable.ico_others_current_green : R.drawable.ico_others_comm_green;
        } else if (speed < thresholds[3]) {
            return current ? R.drawable.ico_others_current_lightgreen : R.drawable.ico_others_comm_lightgreen;
        } else if (speed < thresholds[2]) {
            return current ? R.drawable.ico_others_current_yellow : R.drawable.ico_others_comm_yellow;
        } else if (speed < thresholds[1]) {
            return current ? R.drawable.ico_others_current_amber : R.drawable.ico_others_comm_amber;
        } else if (speed < thresholds[0]) {
            return current ? R.drawable.ico_others_current_orange : R.drawable.ico_others_comm_orange;
        } else {
            return current ? R.drawable.ico_others_current_red : R.drawable.ico_others_comm_red;
        }
    }

    // 根据速度值选择线条颜色
    private int colorForSpeed(float speed) {
        // Uses the same six bands as iconForSpeed, so a speed's line colour matches its icon band
        // under the current thresholds.
        if (speed < thresholds[4]) {
            return R.color.color_line_wind_green_0_5;
        } else if (speed < thresholds[3]) {
            return R.color.color_line_wind_green_5_10;
        } else if (speed < thresholds[2]) {
            return R.color.color_line_wind_green_10_15;
        } else if (speed < thresholds[1]) {
            return R.color.color_line_wind_green_15_20;
        } else if (speed < thresholds[0]) {
            return R.color.color_line_wind_green_20_25;
        } else {
            return R.color.color_line_wind_green_25_;
        }
    }


    @Override
    public void loadDaily() {
        // Daily speeds come from the data stored for the AppSettings token; if none is stored, an
        // empty chart is still set up with its viewport top at 1.
        WeatherForecastBean.ResultBean.DailyBean dailyData = WeatherDataManager.getInstance()
                .getDailyData(AppSettings.getInstance().getToken());
        ArrayList<AxisValue> bottomLabels = new ArrayList<>();
        ArrayList<PointValue> values = new ArrayList<>();
        int maxValue = 0;
        if (dailyData != null) {
            List<WeatherForecastBean.ResultBean.DailyBean.WindBeanX> dailyWinds = WeatherUtils.convertDailyWind(dailyData.getWind());
            // At most five days are plotted, fewer if the converted list is shorter.
            int n = Math.min(dailyWinds.size(), 5);
            String label;
            float speed0;
            int dataAccuracy = 1;
            int type = WeatherPreferences.getInstance().getWindSpeedUnit();
            // Unit 3 always gets whole-number labels; other units get one decimal below 10.
            if (type == 3) {
                dataAccuracy = 0;
            }
            int minValue = 1000;
            for (int i = 0; i < n; i++) {
                try {
                    if (i == 0) {
                        label = App.getInstance().getTopActivity().getString(R.string.tt_today);
                    } else {
                        // Later days are labelled by parsing the entry's date string and
                        // reformatting it with the current time pattern; a parse failure ends the
                        // loop through the catch below.
                        dayDate = WeatherUtil.dateFormat.parse(dailyWinds.get(i).getDate());
                        label = new SimpleDateFormat(WeatherUtil.getCurrentTimePattern()).format(dayDate);
                    }
                    bottomLabels.add(new AxisValue(i, label.toCharArray()));
                    // The int casts drop the fraction, so a highest speed of 7.8 counts as 7 for
                    // the viewport.
                    maxValue = Math.max(maxValue, (int) dailyWinds.get(i).getAvg().getSpeed());
                    minValue = Math.min(minValue, (int) dailyWinds.get(i).getAvg().getSpeed());
                    speed0 = dailyWinds.get(i).getAvg().getSpeed();
                    PointValue point = new PointValue(i, dailyWinds.get(i).getAvg().getSpeed());
                    // Example: 3.46 formats as "3.5" and is kept, while 9.96 rounds to "10.0",
                    // which is four characters long and is cut to "10".
                    if (dataAccuracy != 0 && speed0 < 10) {
                        label = String.format(Locale.getDefault(), "%.1f", speed0);
                        if (label.length() >= 4) {
                            label = label.substring(0, label.length() - 2);
                        }
                    } else {
                        label = "" + (int) speed0;
                    }
                    point.setLabel(label);
                    // selectIcon sets the thresholds that drawOverlay's colorForSpeed reads.
                    if (i == 0) {
                        selectIcon(point.getY(), true, type); // sets the thresholds (1.5.8 points have no icon)
                    } else {
                        selectIcon(point.getY(), false, type); // sets the thresholds (1.5.8 points have no icon)
                    }
                    values.add(point);
                } catch (Exception e) {
                    Log.e("zzzzz", "湿度图表异常 " + e.toString());
                    break;
                }
            }
        }
        LineChartData data = buildChartData(values, bottomLabels);
        chartView.setLineChartData(data);
        // The viewport starts from the chart's maximum and always has its bottom at 0; the top
        // adds 10 above a highest speed over 10 and 1 otherwise, so 14 gives 24 and 7 gives 8.
        Viewport viewport = new Viewport(chartView.getMaximumViewport());
        viewport.bottom = 0;
        if (maxValue > 10) {
            viewport.top = (maxValue + 10);
        } else {
            viewport.top = (maxValue + 1);
        }
        chartView.setMaximumViewport(viewport);
        chartView.setCurrentViewportWithAnimation(viewport);
        setHook(this);
    }

    @Override
    public void loadHourly() {
        // The token picks both the hourly data and the current speed used for the first point.
        String cityToken = AppSettings.getInstance().getToken();
        hourlyData = WeatherDataManager.getInstance().getHourlyData(cityToken);
        ArrayList<AxisValue> bottomLabels = new ArrayList<>();
        ArrayList<PointValue> values = new ArrayList<>();
        int maxValue = 0;
        if (hourlyData != null) {
            List<WeatherForecastBean.ResultBean.HourlyBean.WindBean> windList = WeatherUtils.convertHourlyWind(hourlyData.getWind());
            int unit = WeatherPreferences.getInstance().getWindSpeedUnit();
            int n = Math.min(windList.size(), 36);
            float speed0;
            int dataAccuracy = 1;
            WeatherPreferences.getInstance().getWindSpeedUnit();
            int type = WeatherPreferences.getInstance().getWindSpeedUnit();
            if (type == 3) {
                dataAccuracy = 0;
            }
            int minValue = 1000;
            // 第一个点之后每隔6小时取一个点
            for (int i = 0; i < n; ) {
                try {
                    String label;
                    if (i == 0) {
                        label = App.getInstance().getString(R.string.weather_hour_now);
                        // The now point takes the current speed for this token converted to the
                        // chosen unit; if that is 0 or below it falls back to the first entry of
                        // hourlyData.getWind() as stored.
                        speed0 = WeatherUtils.convertSpeed(WeatherDataManager.getInstance().windSpeedByCity.get(cityToken), unit);
                        if (speed0 <= 0) {
                            speed0 = hourlyData.getWind().get(i).getSpeed();
                        }
                    } else {
                        hourDate = WeatherUtil.dateTimeFormat.parse(windList.get(i).getDatetime());
                        // When the inherited locale string is en_us or en_au in any case, labels
                        // use the 12-hour "h a" pattern; every other value uses "HH:mm".
                        if ("en_us".equalsIgnoreCase(locale) || "en_au".equalsIgnoreCase(locale)) {
                            label = new SimpleDateFormat("h a").format(hourDate);
                        } else {
                            label = new SimpleDateFormat("HH:mm").format(hourDate);
                        }
                        speed0 = windList.get(i).getSpeed();
                    }
                    bottomLabels.add(new AxisValue(i, label.toCharArray()));

                    maxValue = (int) Math.max(maxValue, speed0);
                    minValue = (int) Math.min(minValue, speed0);


                    PointValue point;
                    if (i == 0) {
                        point = new PointValue(i, speed0);
                        selectIcon(point.getY(), true, type); // sets the thresholds (1.5.8 points have no icon)
                    } else {
                        point = new PointValue(i, speed0);
                        selectIcon(point.getY(), false, type); // sets the thresholds (1.5.8 points have no icon)
                    }

                    if (dataAccuracy != 0 && speed0 < 10) {
                        label = String.format(Locale.getDefault(), "%.1f", speed0);
                        if (label.length() >= 4) {
                            label = label.substring(0, label.length() - 2);
                        }
                    } else {
                        label = "" + (int) speed0;
                    }
                    point.setLabel(label);

                    values.add(point);
                    // Indices step 0, 5, 11, 17, 23, 29, 35, so a full 36-entry list gives seven
                    // points, and since each point's x is its hour index the axis gaps match the
                    // sampling.
                    if (i == 0) {
                        i += 5;
                    } else {
                        i += 6;
                    }
                } catch (Exception e) {
                    Log.e("zzzzz", "湿度图表异常 " + e.toString());
                    break;
                }
            }
        }
        LineChartData data = buildChartData(values, bottomLabels);
        chartView.setLineChartData(data);
        // Only the hourly chart enables scrolling; loadDaily leaves that setting as it was.
        chartView.setScrollEnabled(true);
        Viewport viewport = new Viewport(chartView.getMaximumViewport());
        viewport.bottom = 0;
        if (maxValue > 10) {
            viewport.top = (maxValue + 10);
        } else {
            viewport.top = (maxValue + 1);
        }
        chartView.setMaximumViewport(viewport);
        chartView.setCurrentViewport(viewport);
        chartView.setCurrentViewportWithAnimation(viewport);
        setHook(this);
    }


    @Override
    public void drawOverlay(Canvas canvas) {
        // The base overlay is drawn first, and pointStart and pointEnd are refreshed from the
        // current axis before any segment is placed.
        super.drawOverlay(canvas);
        this.pointStart = axisStart();
        this.pointEnd = axisEnd();
        List<Float> yValues = axisPositions();
        float[] labelValues = parseFloats(axisLabels());
        // Fewer than two axis positions, or axis labels that can't be parsed, leave only the base
        // overlay.
        if (yValues.size() < 2 || labelValues == null) {
            return;
        }
        float startLineY = pointStart.y;

        Log.d("xxxxx", "风力重绘");
        // thresholds here is whatever the last selectIcon call in loadDaily or loadHourly left, or
        // its earlier value if neither has run.
        List<Float> endPoints = computeLabelPositions(thresholds, yValues, labelValues);

        // 绘制数据线
        Resources res = getResources();
        // 连接各数据点
        for (int i = 0; i < endPoints.size(); i++) {
            // Every segment spans the same x range, from pointStart.x to pointEnd.x shifted left
            // by padding; only y chains, each segment starting at the previous end, and its colour
            // comes from colorForSpeed on labelIndices.
            linePaint.setColor(res.getColor(colorForSpeed(labelIndices.get(i))));
            float endY = endPoints.get(i);
            canvas.drawLine(pointStart.x - padding, startLineY, pointEnd.x - padding, endY, linePaint);
            startLineY = endY;
        }
        // The unit name is refreshed on every redraw, so a unit change shows up at the next draw.
        levelText.setText(WeatherUtil.getWindSpeedUnitName());
    }
}
