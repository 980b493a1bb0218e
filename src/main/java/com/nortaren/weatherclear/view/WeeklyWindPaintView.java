/*
 * Draws a horizontal strip of text-only columns, a title over a second line, in equal-width slots
 * across the width that onMeasure takes from NetworkUtils.weeklyWidth. setData swaps in new arrays
 * and redraws. A single Paint draws both rows, so its text size is set before each measurement.
 */
package com.nortaren.weatherclear.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.data.DisplayUtils;
import com.nortaren.weatherclear.data.NetworkUtils;

public final class WeeklyWindPaintView extends View {

    /**
     * Shared by every instance; onDraw draws at most this many columns, fewer when the data is
     * shorter.
     */
    public static int maxItems = 15;

    /**
     * Both sizes come from dpToSp at class load and are equal, so the per-row setTextSize calls
     * leave both rows the same size.
     */
    public static final int titleTextSize = DisplayUtils.dpToSp(38.0F);
    public static final int descTextSize = DisplayUtils.dpToSp(38.0F);
    public static final int padding = DisplayUtils.dpToPx(7.0F);


    /**
     * Written by onMeasure; onDraw divides it among the columns.
     */
    public int measuredWidth;

    private final Paint paint = new Paint();

    private final Rect textBounds = new Rect();


    /**
     * The column count follows titles, so subtitles needs at least as many entries as the columns
     * drawn.
     */
    private String[] titles = null;
    private String[] subtitles = null;

    public WeeklyWindPaintView(final Context context) {
        super(context);
        initPaints();
    }

    public WeeklyWindPaintView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public WeeklyWindPaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        paint.setTextSize(titleTextSize);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.color_detail_description));

        // Empty slots until setData supplies days and winds.
        titles = new String[maxItems];
        subtitles = new String[maxItems];
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (titles == null || titles.length == 0) {
            // we have nothing to draw, don't waste time
            return;
        }
        // Example: 7 titles with maxItems 15 give 7 columns, each measuredWidth / 7 wide.
        int count = Math.min(maxItems, titles.length);

        int dayWidth = measuredWidth / count;

        int currentX = 0;
        for (int i = 0; i < count; i++) {
            int xPos;
            String title = null != titles[i] ? titles[i] : "";
            paint.setTextSize(titleTextSize);
            paint.getTextBounds(title, 0, title.length(), textBounds);
            // Text that fits is centred in its slot; wider text starts at the slot's left edge.
            xPos = textBounds.width() < dayWidth ? currentX + (dayWidth - textBounds.width()) / 2 : currentX;
            canvas.drawText(title, xPos, titleTextSize, paint);

            String subtitle = null != subtitles[i] ? subtitles[i] : "";
            // Uses the title's bounds, so it has to be computed before the next getTextBounds
            // overwrites textBounds.
            int yPos = titleTextSize + textBounds.height() + padding;


            paint.setTextSize(descTextSize);
            paint.getTextBounds(subtitle, 0, subtitle.length(), textBounds);
            xPos = textBounds.width() < dayWidth ? currentX + (dayWidth - textBounds.width()) / 2 : currentX;
            canvas.drawText(subtitle, xPos, yPos, paint);

            currentX += dayWidth;
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        Log.d("zzzzz", "数量 ： mAllStrIcon.length is " + titles.length);
        measuredWidth = NetworkUtils.weeklyWidth;
        // A fixed 130 raw pixels, not scaled by density and independent of the measure specs.
        int measuredHeight = 130;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * A null argument keeps the current array, and either non-null argument triggers invalidate.
     * Arrays are kept by reference, not copied.
     */
    public void setData(String[] newWinds, final String[] newDays) {
        boolean update = false;
        if (newDays != null) {
            this.titles = newDays;
            update = true;
        }

        if (newWinds != null) {
            this.subtitles = newWinds;
            update = true;
        }

        if (update)
            invalidate();
    }

}
