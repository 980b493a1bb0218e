/*
 * Draws a battery icon as a stroked outline with a terminal cap, filled from the bottom in
 * proportion to the drawable level, or as a filled lightning-bolt path when the level is above
 * 100. onBoundsChange builds the outline path, bolt path and fill rectangle from the bounds, so
 * draw shows nothing useful until bounds are set. Both a bounds change and a level change
 * invalidate the drawable. One Paint is shared and switched between stroke and fill style on every
 * draw.
 */
package com.nortaren.weatherclear.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class BatteryDrawable extends Drawable {
    private final int intrinsicWidth;
    private final int intrinsicHeight;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outlinePath = new Path();
    private final Path fillPath = new Path();
    private final RectF fillRect = new RectF();

    public BatteryDrawable(Context context, int w, int h, int color) {
        density = context.getResources().getDisplayMetrics().density;
        intrinsicWidth = w;
        intrinsicHeight = h;
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Stroke width is one dp, in pixels for this display.
        paint.setStrokeWidth(density);
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(outlinePath, paint);
        int level = getLevel();
        paint.setStyle(Paint.Style.FILL);
        // Levels 0 to 100 are read as a percentage; anything higher, such as the 10000
        // ChargeSmallIcon sets while charging, draws the bolt instead of a bar.
        if (level > 100) {
            canvas.drawPath(fillPath, paint);
        } else {
            // The bar grows upward from the body bottom; with a fill height of 40 px and level 25
            // its top sits at bottom minus 10.
            canvas.drawRect(fillRect.left, fillRect.bottom - fillRect.height() * level / 100.0F, fillRect.right, fillRect.bottom, paint);
        }
    }

    public int getAlpha() {
        return paint.getAlpha();
    }

    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    /**
     * Reported as translucent because the colour may carry alpha and the outline does not cover
     * the whole bounds.
     */
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    protected void onBoundsChange(Rect bounds) {
        float width = bounds.width();
        float height = bounds.height();
        // Twelve dp in total, six on each side; at density 2 with 44 x 52 px bounds this gives
        // padding 24, inWidth 20 and inHeight 28.
        float padding = 2.0F * density * 6.0F;
        float inHeight = height - padding;
        float inWidth = width - padding;
        // The cap is a third of the inner width wide and a third of that high, so inWidth 20 gives
        // a cap about 6.67 wide and 2.22 high.
        float outWidth = inWidth / 3.0F;
        float outHeight = outWidth / 3.0F;
        float left = bounds.left + (width - inWidth) / 2.0F;
        float right = left + inWidth;
        float top = bounds.top + (height - inHeight) / 2.0F;
        float top2 = top + outHeight;
        // The bottom edge lies 5 px below top plus inHeight.
        float bottom = top + inHeight + 5.0F;
        // Battery body outline with the terminal cap in the middle of the top edge
        outlinePath.reset();
        // The path starts at the top-left of the body, climbs around the cap, runs down the right
        // side and closes along the bottom.
        outlinePath.moveTo(left, top2);
        outlinePath.lineTo(left + outWidth, top2);
        outlinePath.lineTo(left + outWidth, top2 - outHeight);
        outlinePath.lineTo(right - outWidth, top2 - outHeight);
        outlinePath.lineTo(right - outWidth, top2);
        outlinePath.lineTo(right, top2);
        outlinePath.lineTo(right, bottom);
        outlinePath.lineTo(left, bottom);
        outlinePath.close();
        // Lightning bolt shown while charging
        float thrw = inWidth / 9.0F;
        fillPath.reset();
        fillPath.moveTo(thrw * 11.5F, thrw * 7.5F + 2.0F);
        fillPath.lineTo(thrw * 8.5F, thrw * 7.5F + 2.0F);
        fillPath.lineTo(thrw * 7.5F, thrw * 12.5F + 2.0F);
        fillPath.lineTo(thrw * 9.5F, thrw * 12.5F + 2.0F);
        fillPath.lineTo(thrw * 8.5F, thrw * 18.5F + 2.0F);
        fillPath.lineTo(thrw * 12.5F, thrw * 10.5F + 2.0F);
        fillPath.lineTo(thrw * 10.5F, thrw * 10.5F + 2.0F);
        fillPath.close();
        // The fill covers the body below the cap, inset by one dp so it sits inside the stroke.
        fillRect.set(left, top2, right, bottom);
        fillRect.inset(density, density);
        // On displays of density 1.5 or lower the left edge is snapped to a whole pixel.
        if (density <= 1.5F) {
            fillRect.left = Math.round(fillRect.left);
        }

        invalidateSelf();
    }

    protected boolean onLevelChange(int level) {
        invalidateSelf();
        // Returning true tells the framework the level change altered the drawing.
        return true;
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}
