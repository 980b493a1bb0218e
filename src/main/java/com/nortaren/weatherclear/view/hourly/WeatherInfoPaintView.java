/*
 * Draws the hourly forecast as a row of 48 dp columns: the time at the top, the weather icon below
 * it and the temperature at the bottom. The first column is bold and darker than the rest. The
 * view measures itself at a fixed 80 dp height and a width of 26 columns, or 120 in wideMode,
 * ignoring the parent's constraints. setItems stores the array and requests a redraw from any
 * thread. onDraw reads the array and decodes icons on demand through a map of weak references
 * keyed by icon code.
 */
package com.nortaren.weatherclear.view.hourly;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.DisplayUtils;
import com.nortaren.weatherclear.data.WeatherIconUtils;
import com.nortaren.weatherclear.view.HourlyWeatherItem;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class WeatherInfoPaintView  extends View {

    public static final int topMargin = DisplayUtils.dpToPx(9);//上边距

    public static final int columnWidth = DisplayUtils.dpToPx(48);
    public static final int timeTextSize = DisplayUtils.dpToPx(12);
    public static final int largeTextSize = DisplayUtils.dpToPx(29);
    public static final int smallGap = DisplayUtils.dpToPx(7);
    public static final int descTextSize = DisplayUtils.dpToPx(14);
    public static final int viewHeight = DisplayUtils.dpToPx(80);
    /**
     * Columns beyond this measured width are still drawn but fall outside the view's bounds.
     */
    public static final int viewWidth = columnWidth * 26;


    private static final int primaryTextColor = Color.parseColor("#212121");
    private static final int secondaryTextColor = Color.parseColor("#757575");
    private static final int tertiaryTextColor = Color.parseColor("#9E9E9E");

    private final Paint timePaint = new Paint();
    private final Paint labelPaint = new Paint();
    private final Paint tempPaint = new Paint();
    /**
     * Shared by both text measurements in onDraw; each getTextBounds call overwrites it.
     */
    private final Rect textBounds = new Rect();

    private HourlyWeatherItem[] items = null;
    public boolean wideMode = false;

    public WeatherInfoPaintView(Context context) {
        super(context);
        init();
    }

    public WeatherInfoPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeatherInfoPaintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The source rect is resized to each icon's bitmap, so the whole bitmap is scaled into the
     * destination.
     */
    Rect iconSrcRect = new Rect(0, 0, 0, 0);
    Rect iconDestRect = new Rect();

    private void init() {
        // The colours set here come from the application context, and onDraw replaces them for
        // every column anyway.
        ContextWrapper ctx = App.getInstance();

        timePaint.setTextSize(timeTextSize);
        timePaint.setAntiAlias(true);
        timePaint.setColor(ctx.getResources().getColor(R.color.tt_description));

        labelPaint.setTextSize(largeTextSize);
        labelPaint.setAntiAlias(true);

        tempPaint.setTextSize(descTextSize);
        tempPaint.setAntiAlias(true);
        tempPaint.setColor(ctx.getResources().getColor(R.color.tt_description));
    }

    /**
     * Weak values let cached bitmaps be collected; loadIcon decodes again when one is gone or
     * recycled.
     */
    private HashMap<String, WeakReference<Bitmap>> bitmapCache =
            new HashMap<String, WeakReference<Bitmap>>();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (items == null) {
            return;
        }

        int startX = 0;

        // startX advances one column per index, including skipped null items, so each item keeps
        // its own column position.
        for (int i = 0; i < items.length;i ++, startX += columnWidth) {
            HourlyWeatherItem currentItem = items[i];

            if(currentItem == null){
                continue;
            }

            String readText = currentItem.getTime();

            if(readText == null){
                readText = "";
            }

            // Paint state persists between columns, so both branches set colour and boldness
            // explicitly.
            if (i == 0) {
                timePaint.setColor(primaryTextColor);
                tempPaint.setColor(primaryTextColor);
                timePaint.setFakeBoldText(true);
                tempPaint.setFakeBoldText(true);
            }
            else {
                timePaint.setColor(secondaryTextColor);
                tempPaint.setColor(tertiaryTextColor);
                timePaint.setFakeBoldText(false);
                tempPaint.setFakeBoldText(false);
            }

            timePaint.getTextBounds(readText, 0, readText.length(), textBounds);

            int drawingX = startX;

            // Centres text narrower than the column; 100 px text in a 144 px column starts 22 px
            // in. Wider text starts at the column's left edge and spills to the right.
            if (textBounds.width() < columnWidth) {
                drawingX += (columnWidth - textBounds.width()) / 2;
            }

            // The baseline sits timeTextSize below the top margin, so the top of the text lands
            // near the margin.
            canvas.drawText(readText,
                    drawingX,
                    topMargin + timeTextSize,
                    timePaint);


            readText = currentItem.getIcon();

            if(readText == null){
                readText = "";
            }

            Bitmap iconImage = loadIcon(readText);

            // A missing icon ends the whole draw, so this column's temperature and all later
            // columns are not drawn.
            if (iconImage == null) {
                return;
            }

            iconSrcRect.bottom = iconImage.getHeight();
            iconSrcRect.right = iconImage.getWidth();

            // The icon uses the time text's left edge rather than the column's centre, and is a
            // fixed 29 dp square starting 4 dp below the time baseline.
            iconDestRect.left = drawingX;
            iconDestRect.top = topMargin + timeTextSize + DisplayUtils.dpToPx(4);
            iconDestRect.bottom = iconDestRect.top + DisplayUtils.dpToPx(29);
            iconDestRect.right = iconDestRect.left + DisplayUtils.dpToPx(29);

            canvas.drawBitmap(iconImage,
                    iconSrcRect,
                    iconDestRect,
                    null);


            readText = currentItem.getTemperature();

            if(readText == null){
                readText = "";
            }

            tempPaint.getTextBounds(readText, 0, readText.length(), textBounds);

            drawingX = startX;

            if (textBounds.width() < columnWidth) {
                drawingX += (columnWidth - textBounds.width()) / 2;
            }

            // The temperature baseline sits topMargin above the view's bottom, mirroring the top
            // margin.
            canvas.drawText(readText,
                    drawingX,
                    viewHeight - topMargin,
                    tempPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (wideMode) {
            // Measure specs are ignored; at density 3 the column is 144 px, so wide mode is 144 ×
            // 120 = 17280 px wide.
            setMeasuredDimension(columnWidth * 120, viewHeight);
        }
        else {
            setMeasuredDimension(viewWidth, viewHeight);
        }
    }

    public void setItems(HourlyWeatherItem[] items) {
        // A null array is ignored, so the previous items stay drawn.
        if(items != null){
            this.items = items;
            // postInvalidate is the form usable off the main thread; invalidate requires the main
            // thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                this.postInvalidate();
            }
            else {
                this.invalidate();
            }
        }
    }

    private Bitmap loadIcon(String iconCode) {
        WeakReference<Bitmap> bitmapRef = bitmapCache.get(iconCode);

        // A cached entry is reused only while its bitmap is still referenced and not recycled.
        if (bitmapRef == null || bitmapRef.get() == null || bitmapRef.get().isRecycled()) {
            int resourceId = WeatherIconUtils.getWeatherDrawable(iconCode);
            bitmapRef = new WeakReference<Bitmap>(BitmapFactory.decodeResource(getResources(), resourceId));
            // Keyed by icon code, so codes that resolve to the same drawable each hold their own
            // decoded bitmap.
            bitmapCache.put(iconCode, bitmapRef);
        }

        return bitmapRef.get();
    }
}
