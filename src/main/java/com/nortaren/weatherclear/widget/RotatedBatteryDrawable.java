/*
 * Battery drawable drawn rotated 90 degrees clockwise about the centre of the given width and
 * height. The canvas is saved and restored around the call so the rotation does not reach other
 * drawing.
 */
package com.nortaren.weatherclear.widget;

import android.content.Context;
import android.graphics.Canvas;

class RotatedBatteryDrawable extends BatteryDrawable {
    final int width;
    final int height;
    final ChargeSmallIcon owner;

    RotatedBatteryDrawable(ChargeSmallIcon view, Context context, int intrinsicWidth, int intrinsicHeight, int color, int w, int h) {
        super(context, intrinsicWidth, intrinsicHeight, color);
        this.owner = view;
        this.width = w;
        this.height = h;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        // Integer halves are used, so an odd width of 45 puts the pivot at 22.
        canvas.rotate(90.0F, this.width / 2, this.height / 2);
        super.draw(canvas);
        canvas.restore();
    }

}
