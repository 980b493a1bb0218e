/*
 * Draws a horizontal strip of forecast columns in equal-width slots, each with a title, a subtitle
 * below it and a weather icon below that. setData swaps in new arrays and redraws. onMeasure fixes
 * the width from NetworkUtils.weeklyWidth, and onDraw splits that width among the columns. Icons
 * are decoded from resources on demand and kept in a soft-reference cache keyed by name, so the
 * garbage collector can drop them and they are decoded again on a later draw.
 */
package com.nortaren.weatherclear.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.data.DisplayUtils;
import com.nortaren.weatherclear.data.NetworkUtils;
import com.nortaren.weatherclear.data.WeatherIconUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class WeeklyWeatherPaintView extends View {

    /**
     * Shared by every instance; onDraw draws at most this many columns, fewer when the data is
     * shorter.
     */
    public static int maxItems = 15;

    /**
     * Converted from dp once at class load; titleTextSize also serves as the baseline y of every
     * title.
     */
    public static final int titleTextSize = DisplayUtils.dpToPx(14.0F);
    public static final int iconSize = DisplayUtils.dpToPx(44.0F);
    public static final int padding = DisplayUtils.dpToPx(9.0F);

    /**
     * Written by onMeasure and read by onDraw; while it is 0, every slot is 0 wide and all columns
     * draw at x 0.
     */
    public int measuredWidth;

    /**
     * titlePaint measures all text and draws the subtitles; descPaint draws the titles and is
     * recoloured for each column.
     */
    private final Paint titlePaint = new Paint();
    private final Paint descPaint = new Paint();
    private final Rect textBounds = new Rect();

    /**
     * Parallel arrays indexed by column; setData replaces them by reference, so later changes the
     * caller makes to an array show up on the next draw.
     */
    private String[] subtitles = null;
    private String[] titles = null;
    private String[] iconNames = null;

    private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<>();

    private static final int darkTextColor = Color.parseColor("#212121");
    private static final int lightTextColor = Color.parseColor("#757575");

    public WeeklyWeatherPaintView(final Context context) {
        super(context);
        initPaints();
    }

    public WeeklyWeatherPaintView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public WeeklyWeatherPaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WeeklyWeatherPaintView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(getResources().getColor(R.color.color_detail_description));
        descPaint.setTextSize(titleTextSize);
        descPaint.setAntiAlias(true);
        descPaint.setColor(getResources().getColor(R.color.tt_description));
        // Sized by maxItems at construction; the sizes do not follow later changes to maxItems.
        subtitles = new String[maxItems];
        titles = new String[maxItems];
        iconNames = new String[maxItems];
        for (int i = 0; i < maxItems; i++) {
            // Placeholders so the view draws something before setData: every subtitle is the today
            // string and every icon is CLEAR_DAY, while titles stay null and draw as empty text.
            subtitles[i] = getContext().getResources().getText(R.string.tt_today).toString();
            iconNames[i] = "CLEAR_DAY";
        }
    }

    Rect iconSrcRect = new Rect(0, 0, 0, 0);
    Rect iconDestRect = new Rect();

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (subtitles == null || iconNames == null || iconNames.length == 0) {
            // we have nothing to draw, don't waste time
            return;
        }
        // The loop is bounded by iconNames, so titles and subtitles need at least as many entries
        // as the number of columns drawn.
        int count = Math.min(maxItems, iconNames.length);

        // Slot width; with three 1080 px screens (3240) and 15 items each slot is 216 px.
        int dayWidth = measuredWidth / count;


        int currentX = 0;
        for (int i = 0; i < count; i++) {
            // Only the first column's title uses the dark colour; the rest use the light one.
            if (i == 0) {
                descPaint.setColor(darkTextColor);
            } else {
                descPaint.setColor(lightTextColor);
            }
            String title = null != titles[i] ? titles[i] : "";
            titlePaint.getTextBounds(title, 0, title.length(), textBounds);
            // Text that fits in its slot is centred; wider text starts at the slot's left edge.
            // Example: a 216 px slot and 100 px of text give x = currentX + 58.
            int xPos = textBounds.width() < dayWidth ? currentX + (dayWidth - textBounds.width()) / 2 : currentX;
            canvas.drawText(title, xPos, titleTextSize, descPaint);
        // ======================================
        // Drawing the subtitle
        // ======================================
            String subtitle = null != subtitles[i] ? subtitles[i] : "";
            // Computed before the next getTextBounds call, while textBounds still holds the
            // title's size: subtitle baseline = title baseline + title height + padding.
            int yPos = titleTextSize + textBounds.height() + padding;
            titlePaint.getTextBounds(subtitle, 0, subtitle.length(), textBounds);
            xPos = textBounds.width() < dayWidth ? currentX + (dayWidth - textBounds.width()) / 2 : currentX;
            canvas.drawText(subtitle, xPos, yPos, titlePaint);

        // ======================================
        // Drawing the weather icon
        // ======================================
            yPos = yPos + padding; // force drawing icon under text
            Bitmap icon = loadIcon(iconNames[i]);
            iconSrcRect.bottom = icon.getHeight();
            iconSrcRect.right = icon.getWidth();
            xPos = icon.getWidth() < dayWidth ? currentX + (dayWidth - icon.getWidth()) / 2 : currentX;
            iconDestRect.left = xPos;
            iconDestRect.top = yPos;
            iconDestRect.bottom = iconDestRect.top + iconSize;
            iconDestRect.right = iconDestRect.left + iconSize;
            canvas.drawBitmap(icon, iconSrcRect, iconDestRect, null);

            // Columns end at count × dayWidth, which can fall short of measuredWidth by the
            // division remainder; for example, 1000 px over 15 columns gives 66 px slots that end
            // at 990.
            currentX += dayWidth;
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        Log.d("zzzzz", "数量 ： mAllStrIcon.length is " + iconNames.length);
        // Width is always three screen widths (as CurveView) and height is fixed, whatever the measure specs say.
        measuredWidth = NetworkUtils.weeklyWidth;
        // 45 × 8 = 360 raw pixels, so the height does not scale with density.
        int measuredHeight = 45 * 8;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * A null argument keeps the current array. New titles alone do not call invalidate, so they
     * appear only when something else redraws the view.
     */
    public void setData(String[] newPrecips, final String[] newIcons, final String[] newDays) {
        boolean update = false;

        if (newPrecips != null) {
            subtitles = newPrecips           ;
            update = true;
        }
        if (newIcons != null) {
            iconNames = newIcons;
            update = true;
        }
        if (newDays != null) {
            titles = newDays;
        }
        if (update)
            invalidate();
    }

    private Bitmap loadIcon(final String symbolCode) {
        // Null and empty names are folded into one key, so both share a cache entry.
        final String s = TextUtils.isEmpty(symbolCode) ? "" : symbolCode;
        SoftReference<Bitmap> bitmapSoftReference = bitmapCache.get(s);
        // Decodes again when the name was never cached or the collector has cleared its soft
        // reference.
        if (bitmapSoftReference == null || bitmapSoftReference.get() == null) {
            bitmapSoftReference = new SoftReference<>(BitmapFactory.decodeResource(getResources(), WeatherIconUtils.getWeatherDrawable(s)));
            bitmapCache.put(s, bitmapSoftReference);
        }
        return bitmapSoftReference.get();
    }
}
