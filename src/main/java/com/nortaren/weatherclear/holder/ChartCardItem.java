/*
 * Base card view that holds one hellocharts line chart and the shared logic for a coloured scale
 * bar beside it. The code constructor inflates the layout and installs a renderer that calls the
 * hook's drawOverlay after each unclipped draw. It then chooses loadHourly or loadDaily by type.
 * Subclasses supply thresholds, fill the chart through buildChartData and register with setHook.
 * Their drawOverlay reads the plot edges and viewport through the axis helpers and gets band
 * boundaries from computeLabelPositions, which records each band's sample value in labelIndices.
 */
package com.nortaren.weatherclear.holder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.bean.WeatherForecastBean;
import com.nortaren.weatherclear.callback.CodeCallback;
import com.nortaren.weatherclear.data.DisplayUtils;
import com.nortaren.weatherclear.model.WeatherDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.renderer.LineChartRenderer;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

public abstract class ChartCardItem extends FrameLayout {
    String cityId;
    CodeCallback clickListener;
    View rootView;
    LineChartView chartView;
    protected TextView levelText;
    protected WeatherForecastBean.ResultBean.HourlyBean hourlyData;
    protected WeatherForecastBean.ResultBean.DailyBean dailyData;
    protected Date hourDate, dayDate;
    /**
     * 15 dp is the gap between the plot's left edge and the scale bar.
     */
    protected int padding = DisplayUtils.dpToPx(15);
    /**
     * computeLabelPositions refills this list with one entry per returned position; subclasses
     * read it while drawing.
     */
    protected List<Integer> labelIndices = new ArrayList<>();
    protected Integer[] thresholds;
    /**
     * This locale string, such as en_US, lets subclasses choose 12-hour or 24-hour time labels.
     */
    protected String locale;
    PointF pointStart;
    PointF pointEnd;
    /**
     * This is the card whose drawOverlay the renderer calls; it stays null until setHook.
     */
    ChartCardItem hook;

    /**
     * These constructors only call FrameLayout: they inflate no layout and load no data, so
     * chartView and thresholds remain unset.
     */
    public ChartCardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartCardItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChartCardItem(int type, Context context) {
        super(context);
        locale = Locale.getDefault().toString();
        // This runs before subclass field initializers, so getThresholds must not depend on
        // subclass fields.
        thresholds = getThresholds();
        rootView = LayoutInflater.from(context).inflate(R.layout.air_quality_item_layout, this);
        levelText = rootView.findViewById(R.id.level_tv);
        chartView = rootView.findViewById(R.id.line_chart);
        // The overlay is drawn in drawUnclipped after the chart itself, so the bar can sit in the
        // margin left of the plot.
        chartView.setChartRenderer(new LineChartRenderer(context, chartView, chartView) {
            @Override
            public void drawUnclipped(Canvas canvas) {
                super.drawUnclipped(canvas);
                if (hook != null) {
                    hook.drawOverlay(canvas);
                }
            }
        });
        // The subclass load methods run here, inside this constructor, before the subclass
        // constructor body.
        loadByType(type);
    }

    /**
     * Boundaries must be in descending order, because computeLabelPositions scans them from the
     * highest.
     */
    protected abstract Integer[] getThresholds();

    public String getCityName() {
        return WeatherDataManager.getInstance().getCityName(cityId);
    }

    public void loadHourly() {
    }

    public void loadDaily() {
    }

    public void setItemClickListener(CodeCallback clickListener) {
        this.clickListener = clickListener;
    }

    //根据线 => 计算出Ｙ轴的坐标
    protected List<Float> computeLabelPositions(Integer[] thresholds, List<Float> axisValues, float[] arrValue) {
        labelIndices.clear();
        int len1 = axisValues.size();
        int len2 = arrValue.length;
        int len3 = thresholds.length;
        // axisValues runs from the bottom value's pixel Y to the top value's, so the last entry is
        // the smallest. This is read as pixel Y, where larger means lower on screen.
        float minAxisValue = axisValues.get(len1 - 1);//Y轴的最小值
        float maxAxisValue = axisValues.get(0);//Y轴的最大值
        // This is the last and highest parsed Y label, used as the top data value. The scale
        // converts data units to pixels, e.g. pixels 400 to 0 over a top of 100 gives 4 px per
        // unit, counted down from the top.
        float maxPixValue = arrValue[len2 - 1];//Y轴的最大位置
        //y轴的比例
        float axisPixScale = (maxAxisValue - minAxisValue) / maxPixValue;
        List<Float> YPosition = new ArrayList<>();
        // When the top lies above the smallest threshold, positions run top-down: the viewport
        // top, each threshold not above the top, then the bottom. For example, thresholds 300,
        // 200, 150, 100, 50 with top 120 and pixel rows 20 to 260 give scale 2, maxIndex 3,
        // positions 20, 60, 160, 260 and labelIndices 120, 101, 51, 0.
        if (maxPixValue > thresholds[len3 - 1]) {
            int maxIndex = 0;
            // The loop always stops, because this branch holds only when the smallest threshold is
            // below the top.
            while (thresholds[maxIndex] > maxPixValue) {
                maxIndex++;
            }
            float value = minAxisValue + (maxPixValue - thresholds[maxIndex]) * axisPixScale;
            YPosition.add(value);
            // threshold + 1 is a value just inside the band above this boundary, and it is used
            // for the colour lookup.
            labelIndices.add(thresholds[maxIndex] + 1);
            for (int i = maxIndex + 1; i < len3; i++) {
                value = minAxisValue + (maxPixValue - thresholds[i]) * axisPixScale;
                YPosition.add(value);
                labelIndices.add(thresholds[i] + 1);
            }
            YPosition.add(0, minAxisValue);
            labelIndices.add(0, (int) maxPixValue);
            YPosition.add(maxAxisValue);
            // With a single argument this appends 0 as the bottom band's value; it does not insert
            // at index 0.
            labelIndices.add(0);
            return YPosition;
        } else {
            // If the top is at or below the smallest threshold, only the lowest band shows, drawn
            // down to the bottom row with threshold - 1 as its value. A top equal to the threshold
            // also adds the top row with threshold + 1.
            if (maxPixValue == thresholds[len3 - 1]) {
                YPosition.add(minAxisValue);
                labelIndices.add(thresholds[len3 - 1] + 1);
            }
            YPosition.add(axisValues.get(0));
            labelIndices.add(thresholds[len3 - 1] - 1);
            return YPosition;
        }
    }

    /**
     * A type of 1 loads hourly data; every other value loads daily data.
     */
    public void loadByType(int type) {
        if (type == 1) {
            loadHourly();
        } else {
            loadDaily();
        }
    }

    //charArray => float Array
    protected float[] parseFloats(List<char[]> arrChars) {
        // Any parse failure returns null rather than a partial array, and both subclasses'
        // drawOverlay then skip drawing.
        try {
            int len = arrChars.size();
            float[] arrFloat = new float[len];
            for (int i = 0; i < len; i++) {
                arrFloat[i] = Float.parseFloat(String.valueOf(arrChars.get(i)));
            }
            return arrFloat;
        } catch (Exception e) {
            Log.e("zzzzz", "charArr_2_FloatArr 异常 " + e.toString());
        }
        return null;
    }

    // Drawing hook called by the chart renderer set in the constructor; subclasses draw the threshold lines
    public void drawOverlay(Canvas canvas) {

    }

    // hellocharts 1.5.8 has no draw hook: the chart's renderer (set in the constructor) calls the
    // hook's drawOverlay after the chart is drawn
    void setHook(ChartCardItem hook) {
        this.hook = hook;
        chartView.invalidate();
    }

    // hellocharts 1.5.8 keeps its axis labels private: the plot's left edge (top and bottom end) and
    // the viewport's bottom and top values with their pixel rows stand in for them
    PointF axisStart() {
        Rect content = chartView.getChartComputator().getContentRectMinusAllMargins();
        return new PointF(content.left, content.top);
    }

    PointF axisEnd() {
        Rect content = chartView.getChartComputator().getContentRectMinusAllMargins();
        return new PointF(content.left, content.bottom);
    }

    List<Float> axisPositions() {
        Viewport viewport = chartView.getCurrentViewport();
        // The pixel rows are ordered bottom then top, so the first entry has the larger Y.
        return Arrays.asList(chartView.getChartComputator().computeRawY(viewport.bottom),
                chartView.getChartComputator().computeRawY(viewport.top));
    }

    List<char[]> axisLabels() {
        Viewport viewport = chartView.getCurrentViewport();
        // Values round-trip through text for parseFloats: 120.0f becomes "120.0".
        return Arrays.asList(String.valueOf(viewport.bottom).toCharArray(), String.valueOf(viewport.top).toCharArray());
    }

    //首先构建一个图表数据
    public LineChartData buildChartData(List<PointValue> values, List<AxisValue> key) {
        // A single series is drawn as labelled circle points with no connecting lines.
        List<Line> lines = new ArrayList<>();
        Line line = new Line(values);
        line.setColor(ChartUtils.DEFAULT_COLOR);
        line.setShape(ValueShape.CIRCLE);
        line.setHasPoints(true);
        line.setHasLines(false);
        line.setHasLabels(true);
        line.setHasLabelsOnlyForSelected(false);
        line.setCubic(true);
        line.setSquare(true);
        line.setPointColor(ChartUtils.DEFAULT_DARKEN_COLOR);
        lines.add(line);
        //生成数据
        LineChartData data = new LineChartData(lines);
        Axis axisX = new Axis();
        axisX.setTextColor(Color.GRAY);
        axisX.setLineColor(Color.parseColor("#e0e0e0"));
        axisX.setValues(key);
        axisX.setInside(false);
        axisX.setHasLines(true);
        Axis axisY = new Axis();
        axisY.setHasLines(true);
        axisY.setTextColor(Color.GRAY);
        axisY.setInside(false);
        axisY.setLineColor(Color.parseColor("#e0e0e0"));
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        data.setValueLabelsTextColor(Color.GRAY);
        //不允许滑动
        chartView.setScrollEnabled(false);
        return data;
    }

    protected static void logDebug(String msg) {
        Log.d("qqqqq", msg);
    }
}
