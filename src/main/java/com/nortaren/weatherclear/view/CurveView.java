/*
 * Draws two smoothed temperature curves across a fixed number of evenly spaced columns, highs
 * above and lows below, with an icon on every point and a degree label above each high and below
 * each low. setTemperature copies the values and either lays the points out at once or calls
 * startAnimation. updatePoints turns the current values into screen points and rebuilds both Paths
 * through SplineCurve, and onDraw paints them. While animating, onDraw itself advances the state
 * each frame: it eases values from their average toward the real temperatures, fades the labels in
 * and schedules the next frame until the duration has passed.
 */
package com.nortaren.weatherclear.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;

import androidx.core.view.ViewCompat;

import com.nortaren.weatherclear.AttrStyleables;
import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.data.DisplayUtils;
import com.nortaren.weatherclear.data.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CurveView extends View {

    private static final int ANIM_DURATION_MILLIS = 400;

    /**
     * The top byte of this color (0xB0, i.e. 176) is the final label alpha, which onDraw scales up
     * from 0 during the load animation.
     */
    private static final int LABEL_GRAY_COLOR = 0xB0757575;

    private static final int HIGH_COLOR = Color.parseColor("#FFAB00");
    private static final int LOW_COLOR = Color.parseColor("#0091EA");

    /**
     * Read when each view is constructed, to size its arrays, and by every loop over points.
     */
    public static int POINT_COUNT = 15;

    private final int[] highTemps;
    private final int[] lowTemps;

    /**
     * Values actually laid out: equal to the temperatures at rest, and a blend between the average
     * and each temperature while animating.
     */
    private final float[] curHigh;
    private final float[] curLow;
    /**
     * Means captured by startAnimation; every point of a curve starts the animation at this value.
     */
    private float averageHigh;
    private float averageLow;
    /**
     * Screen coordinates per curve: row 0 holds x and row 1 holds y, with one column per point.
     */
    private final float[][] highPoints;
    private final float[][] lowPoints;

    private final Path highPath;
    private final Path lowPath;

    /**
     * buildCurve uses highSpline for the x control points and lowSpline for the y control points,
     * whichever curve it is building.
     */
    private final SplineCurve highSpline;
    private final SplineCurve lowSpline;

    private final Paint linePaint;

    private final Paint unitPaint;
    private final Paint labelPaint;

    private String unitSuffix;

    private final OvershootInterpolator overshootInterpolator;
    /**
     * Zero means the next animated frame records its own time as the start.
     */
    private long animStartMillis;
    private boolean animating; // Whether the load animation is running.

    private int viewWidth, viewHeight;

    /**
     * The unit suffix sits at the end of this buffer and writeInt fills digits just before it, so
     * labels are drawn without building strings.
     */
    private final char[] digitBuffer;

    // Weak references to temperature icons, keyed by resource id.
    private HashMap<Integer, WeakReference<Bitmap>> bitmapCache = new HashMap<Integer, WeakReference<Bitmap>>();
    /**
     * Half width and half height of each decoded icon, filled by loadIcon and used to center icons
     * on their points.
     */
    private HashMap<Integer, Point> bitmapCenters = new HashMap<Integer, Point>();

    private float iconPadding; // 图标间的间隙距离
    private float textSize; // "20" 文字高度
    private float labelGap; // 画温度值时，离点的距离
    private float labelOffset; // 画上下两文字相距的距离

    public CurveView(Context context) {
        this(context, null);
    }

    public CurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        highTemps = new int[POINT_COUNT];
        lowTemps = new int[POINT_COUNT];

        curHigh = new float[POINT_COUNT];
        curLow = new float[POINT_COUNT];

        highPoints = new float[2][POINT_COUNT];
        lowPoints = new float[2][POINT_COUNT];

        highPath = new Path();
        lowPath = new Path();

        highSpline = new SplineCurve(POINT_COUNT);
        lowSpline = new SplineCurve(POINT_COUNT);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        overshootInterpolator = new OvershootInterpolator();

        digitBuffer = new char[16];

        final float density = getResources().getDisplayMetrics().density;


        //在这个地方加载xml对应的属性
        TypedArray styledAttr = context.obtainStyledAttributes(attrs, AttrStyleables.CurveView);
        float lineThickness = styledAttr.getDimension(R.styleable.CurveView_curveLineThickness, 2 * density);
        iconPadding = styledAttr.getDimension(R.styleable.CurveView_curvePointPadding, 2 * density); // 图标间的间距
        textSize = styledAttr.getDimension(R.styleable.CurveView_curveTextSize, 10 * density); // 文字的高度
        styledAttr.recycle();

        labelGap = 8 * density;

        labelOffset = labelGap;

        linePaint.setColor(HIGH_COLOR);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineThickness);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);

        unitPaint.setTextAlign(Paint.Align.CENTER);
        unitPaint.setTextSize(textSize);
        unitPaint.setColor(HIGH_COLOR);
        unitPaint.setStyle(Paint.Style.STROKE);
        unitPaint.setStrokeWidth(DisplayUtils.dpToPx(2f));

        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(textSize);
        labelPaint.setColor(Color.parseColor("#757575"));
    }

    /**
     * Ignores both measure specs: the width comes from NetworkUtils.weeklyWidth and the height is
     * a fixed 470 pixels.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("zzzzz", "数量 ： mAllStrIcon.length is " + POINT_COUNT);

        // 使用固定的宽高
        setMeasuredDimension(NetworkUtils.weeklyWidth, 470);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // A zero width or height leaves nothing to lay out; once a real size arrives, points are
        // rebuilt flat (factor 0) while animating, else at full amplitude.
        if (viewWidth > 0 && viewHeight > 0) {
            updatePoints(animating ? 0 : 1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paths and icons use the points from the previous frame, because the animation block
        // below recomputes them; only the labels use this frame's values.
        linePaint.setColor(HIGH_COLOR);
        canvas.drawPath(highPath, linePaint);
        linePaint.setColor(LOW_COLOR);
        canvas.drawPath(lowPath, linePaint);

        unitPaint.setColor(HIGH_COLOR);
        drawIcons(canvas, highPoints, true);
        drawIcons(canvas, lowPoints, false);

        int labelAlpha = LABEL_GRAY_COLOR;

        if (animating) {
            long nowMillis = AnimationUtils.currentAnimationTimeMillis();
            if (animStartMillis == 0) {
                animStartMillis = nowMillis;
            }

            long elapsedMillis = nowMillis - animStartMillis;
            if (elapsedMillis < ANIM_DURATION_MILLIS) {
                // Fraction of the duration elapsed, from 0 to just under 1; for example, 200 ms of
                // 400 gives 0.5.
                float animPercentage = (float) elapsedMillis / ANIM_DURATION_MILLIS;

                // Only the alpha byte is scaled: at 0.5 the alpha 176 becomes 88, and the mask
                // keeps the RGB bytes.
                int labelOpacity = (LABEL_GRAY_COLOR >>> 24);
                labelOpacity = Math.round(animPercentage * labelOpacity);
                labelAlpha = (LABEL_GRAY_COLOR & 0x00ffffff) | (labelOpacity << 24);

                // 更新温度数据值
                float interpolated = overshootInterpolator.getInterpolation(animPercentage);
                // The overshoot curve goes past 1 before it settles, so values briefly swing
                // beyond their targets; the same fraction also scales the vertical spread in
                // updatePoints.
                for (int i = 0; i < POINT_COUNT; i++) {
                    curHigh[i] = averageHigh + (highTemps[i] - averageHigh) * interpolated;
                    curLow[i] = averageLow + (lowTemps[i] - averageLow) * interpolated;
                }
                updatePoints(interpolated);
            } else {
                // Once the duration has passed, values snap to the exact temperatures and the
                // animation ends with a full-scale layout.
                for (int i = 0; i < POINT_COUNT; i++) {
                    curHigh[i] = highTemps[i];
                    curLow[i] = lowTemps[i];
                }
                animating = false;
                updatePoints(1);
            }

            // A frame is requested even after the last step, so the final layout, computed after
            // this frame's paths were drawn, still gets painted.
            ViewCompat.postInvalidateOnAnimation(this);
        }

        // 绘制 温度上的 文字
        if (unitSuffix != null) {
            // unitSuffix stays null until setTemperature runs, so no labels appear before data
            // arrives.
            labelPaint.setColor(labelAlpha);
            drawTemperatureLabels(canvas, true);
            drawTemperatureLabels(canvas, false);
        }
    }

    /**
     * Copies at most POINT_COUNT values from each array; a shorter array leaves the remaining
     * slots with their earlier values, which are zero on a new view.
     */
    public void setTemperature(int[] highs, int[] lows, boolean shouldAnimate) {
        animStartMillis = 0;

        unitSuffix = "°"; // 单位值 "°"  添加"°"作为单位符号

        System.arraycopy(highs, 0, highTemps, 0, Math.min(highs.length, POINT_COUNT));
        System.arraycopy(lows, 0, lowTemps, 0, Math.min(lows.length, POINT_COUNT));

        for (int i = 0; i < POINT_COUNT; i++) {
            curHigh[i] = highTemps[i];
            curLow[i] = lowTemps[i];
        }

        if (shouldAnimate) {
            startAnimation();
        } else {
            updatePoints(1);

            ViewCompat.postInvalidateOnAnimation(this);
        }

        // Draw with a software layer on API levels 11 to 20.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

    }

    /**
     * Flattens each curve to its mean (highs 20, 24 and 28 all start at 24). If the view already
     * has a size, it lays the curves out at factor 0; otherwise onSizeChanged does the first
     * layout.
     */
    public void startAnimation() {
        animating = true;
        averageHigh = average(curHigh);
        averageLow = average(curLow);

        for (int i = 0; i < POINT_COUNT; i++) {
            curHigh[i] = averageHigh;
            curLow[i] = averageLow;
        }

        if (viewWidth > 0 && viewHeight > 0) {
            updatePoints(animating ? 0 : 1);

            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Columns are centered in equal slots: with width 1500 and 15 points, xStep is 50 and x runs
     * 50, 150, … 1450. Y grows downward, so warmer values sit higher. insetFactor 0 puts every
     * point on the middle line, with the high curve 40 pixels above it.
     */
    private void updatePoints(float insetFactor) {
        final int minTemp = min(lowTemps);
        final int maxTemp = max(highTemps);

        final float xStep = (float) viewWidth / (POINT_COUNT * 2);
        final float avgTemp = (minTemp + maxTemp) * 0.5f;
        // The span from the lowest low to the highest high, plus 4 degrees, fits into the height
        // left after label room; the +4 also keeps the divisor nonzero. At density 1 the label
        // room is (8 + 8 + 10) * 2 = 52, so a height of 470 with temperatures from 10 to 30 gives
        // 418 / 24 ≈ 17.4 px per degree.
        final float yScale = (viewHeight - (labelOffset + labelGap + textSize) * 2) / (Math.abs(maxTemp - minTemp) + 4);
        final float yBase = viewHeight * 0.5f;

        for (int i = 0; i < POINT_COUNT; i++) {
            highPoints[0][i] = (2 * i + 1) * xStep;
            highPoints[1][i] = (avgTemp - curHigh[i]) * yScale * insetFactor + yBase - 40f;
            lowPoints[0][i] = highPoints[0][i];
            lowPoints[1][i] = (avgTemp - curLow[i]) * yScale * insetFactor + yBase;
        }

        // The paths are cleared because buildCurve only appends segments.
        highPath.reset();
        lowPath.reset();

        buildCurve(highPath, highPoints);
        buildCurve(lowPath, lowPoints);
    }

    /**
     * Starts at the first point and appends one cubic segment per gap, using the control points of
     * segment i-1, so the curve passes smoothly through every point.
     */
    private void buildCurve(Path path, float[][] precomputed) {
        highSpline.computeControlPoints(precomputed[0]);
        lowSpline.computeControlPoints(precomputed[1]);

        path.moveTo(precomputed[0][0], precomputed[1][0]);

        for (int i = 1; i < POINT_COUNT; i++) {
            path.cubicTo(highSpline.controlPoints1[i - 1], lowSpline.controlPoints1[i - 1],
                    highSpline.controlPoints2[i - 1], lowSpline.controlPoints2[i - 1],
                    precomputed[0][i], precomputed[1][i]);
        }
    }

    /**
     * Decodes only when the cache has no live, unrecycled bitmap for resId. The weak reference
     * lets the bitmap be collected, after which it is decoded again and its center recomputed.
     */
    private Bitmap loadIcon(int resId) {
        final WeakReference<Bitmap> aWeakRef = bitmapCache.get(resId);
        Bitmap aBitmap;

        if (aWeakRef == null || aWeakRef.get() == null || aWeakRef.get().isRecycled()) {
            aBitmap = BitmapFactory.decodeResource(getResources(), resId);
            bitmapCache.put(resId, new WeakReference<Bitmap>(aBitmap));
            // 加载对应Bitmap并得出其中心点的距离，为放置bitmap做参照
            bitmapCenters.put(resId, new Point(aBitmap.getWidth() / 2, aBitmap.getHeight() / 2));
        } else {
            aBitmap = aWeakRef.get();
        }

        return aBitmap;
    }

    /**
     * 在对应贝塞尔曲线的点上放置 文字温度图标
     */
    private void drawIcons(Canvas canvas, float[][] precomputed, boolean isHigh) {
        for (int i = 0; i < POINT_COUNT; i++) {
            if (isHigh) {
                int resId;
                // The first column uses its own icon for each curve; the later columns share one
                // icon.
                if (i == 0) {
                    resId = R.drawable.ico_others_current_amber;
                } else {
                    resId = R.drawable.ico_15days_comm_high;
                }
                // loadIcon is evaluated before bitmapCenters.get in this argument list, so the
                // center entry exists even on the first draw; subtracting it centers the icon on
                // the point.
                canvas.drawBitmap(loadIcon(resId), precomputed[0][i] - bitmapCenters.get(resId).x, precomputed[1][i] - bitmapCenters.get(resId).y, null);
            } else {
                int resId;
                if (i == 0) {
                    resId = R.drawable.ico_others_current_lightblue;
                } else {
                    resId = R.drawable.ico_15days_comm_low;
                }
                canvas.drawBitmap(loadIcon(resId), precomputed[0][i] - bitmapCenters.get(resId).x, precomputed[1][i] - bitmapCenters.get(resId).y, null);
            }
        }
    }

    /**
     * 绘制温度之上的 “°”数值
     */
    private void drawTemperatureLabels(Canvas canvas, boolean isHigh) {
        int[] temps = isHigh ? highTemps : lowTemps;

        float[][] points = isHigh ? highPoints : lowPoints;

        // endIndex marks where the digits must stop so they end just before the suffix.
        int endIndex = digitBuffer.length;
        if (unitSuffix != null) {
            int suffixLen = unitSuffix.length();
            unitSuffix.getChars(0, suffixLen, digitBuffer, digitBuffer.length - suffixLen);
            endIndex -= suffixLen;
        }

        for (int i = 0; i < POINT_COUNT; i++) {
            // High labels put their baseline labelGap above the point; low labels put theirs
            // labelGap plus one text height below it.
            float baseline = isHigh ? points[1][i] - labelGap : points[1][i] + labelGap + textSize;
            int startIndex = writeInt(digitBuffer, endIndex, temps[i]);
            // The drawn run goes from the first digit or minus sign through the suffix at the end
            // of the buffer.
            canvas.drawText(digitBuffer, startIndex, digitBuffer.length - startIndex, points[0][i], baseline, labelPaint);
        }
    }

    /**
     * Writes val right-aligned, ending before end, and returns the index of the first character.
     * It works on the negated value because every int, including Integer.MIN_VALUE, has a
     * non-positive counterpart. For 23: val becomes -23, newVal is -2, so the digit is -20 - (-23)
     * = 3; then -2 gives digit 2, and the result is end - 2. Zero writes a single '0', and -5
     * writes '5' and then '-'.
     */
    public static int writeInt(char[] array, int end, int val) {
        boolean negative;
        if (val < 0) {
            negative = true;
        } else {
            negative = false;
            val = -val;
        }

        int curEnd = end;

        while (true) {
            int newVal = val / 10;
            array[--curEnd] = (char) ('0' + (newVal * 10 - val));

            if (newVal != 0) {
                val = newVal;
            } else {
                break;
            }
        }

        if (negative) {
            array[--curEnd] = '-';
        }

        return curEnd;
    }

    /**
     * Computes cubic Bézier control points for one coordinate of a smooth curve through the knots;
     * n points give n - 1 segments, each with two control values.
     */
    public static class SplineCurve {

        private final int segCount;  // 曲线段数
        public final float[] controlPoints1;  // 第一个贝塞尔曲线控制点
        public final float[] controlPoints2;  // 第二个贝塞尔曲线控制点
        private final float[] rhs;
        private final float[] scratch;

        public SplineCurve(int pointCount) {
            segCount = pointCount - 1;

            controlPoints1 = new float[segCount];
            controlPoints2 = new float[segCount];
            rhs = new float[segCount];
            scratch = new float[segCount];
        }

        /**
         * Requires at least segCount + 1 knots. Two knots get control points at thirds of the
         * segment: knots 0 and 3 give 1 and 2.
         */
        public void computeControlPoints(float[] knots) {
            if (knots == null || knots.length < segCount + 1) {
                throw new IllegalArgumentException("");
            }

            final int lastSegIndex = knots.length - 1;

            if (lastSegIndex == 1) {
                controlPoints1[0] = (2 * knots[0] + knots[1]) / 3f;
                controlPoints2[0] = 2 * controlPoints1[0] - knots[0];
            } else {
                // Right-hand side for the first control points. The system has 2 on the diagonal
                // in the first row, 4 in the middle rows and 3.5 in the last row, with 1 beside
                // the diagonal.
                for (int i = 1; i < lastSegIndex - 1; i++) {
                    rhs[i] = 4 * knots[i] + 2 * knots[i + 1];
                }

                rhs[0] = knots[0] + 2 * knots[1];
                rhs[lastSegIndex - 1] = (8 * knots[lastSegIndex - 1] + knots[lastSegIndex]) * 0.5f;

                // 用追赶法解三对角方程组
                float diag = 2;
                scratch[0] = 0;
                controlPoints1[0] = rhs[0] / 2;

                for (int i = 1; i < lastSegIndex; i++) {
                    scratch[i] = 1 / diag;
                    diag = (i < lastSegIndex - 1 ? 4 : 3.5f) - scratch[i];
                    controlPoints1[i] = (rhs[i] - controlPoints1[i - 1]) / diag;
                }

                // Back substitution, running from the second-to-last unknown down to the first.
                for (int i = 1; i < lastSegIndex; i++) {
                    int w = lastSegIndex - i;
                    controlPoints1[w - 1] -= scratch[w] * controlPoints1[w];
                }

                // Each second control point mirrors the next segment's first control point about
                // their shared knot, which keeps the slope continuous; the last lies halfway
                // between the end knot and its own first control point.
                for (int i = 0; i < lastSegIndex; i++) {
                    if (i < lastSegIndex - 1) {
                        controlPoints2[i] = 2 * knots[i + 1] - controlPoints1[i + 1];
                    } else {
                        controlPoints2[i] = (knots[lastSegIndex] + controlPoints1[lastSegIndex - 1]) * 0.5f;
                    }
                }
            }
        }
    }

    /**
     * Sums in double; an empty array gives NaN from 0/0.
     */
    public static float average(float[] data) {
        double sum = 0;
        for (float each : data) {
            sum += each;
        }
        return (float) (sum / data.length);
    }

    /**
     * An empty array returns Integer.MIN_VALUE here, and min returns Integer.MAX_VALUE.
     */
    public static int max(int[] data) {
        int m = Integer.MIN_VALUE;
        for (int v : data) {
            if (m < v) {
                m = v;
            }
        }
        return m;
    }

    public static int min(int[] data) {
        int m = Integer.MAX_VALUE;
        for (int v : data) {
            if (m > v) {
                m = v;
            }
        }
        return m;
    }
}
