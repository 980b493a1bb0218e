/*
 * Single-line white text view that shows a battery drawable to the right of its text. The
 * constructor installs a rotated battery drawable sized 22 x 26 dp. updateBatteryState stores the
 * level and charging flag and passes them to the drawable as its level, using 10000 while charging
 * so the bolt is drawn. Updates are ignored while locked or when nothing changed.
 */
package com.nortaren.weatherclear.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class ChargeSmallIcon extends TextView {
    private final String layoutTag = "ChargeIconLayout";
    private int batteryLevel = 0;
    private boolean charging = false;
    /**
     * While true, updateBatteryState drops every update.
     */
    private boolean locked = false;
    private Drawable batteryImage;

    public ChargeSmallIcon(Context context) {
        this(context, null);
    }

    public ChargeSmallIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargeSmallIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        float displayDensity = getResources().getDisplayMetrics().density;
        int intrinsicWidth = Math.round(22.0F * displayDensity);
        int intrinsicHeight = Math.round(26.0F * displayDensity);
        // 0xC0FFFFFF is white at about three-quarters alpha; the size is passed twice because the
        // rotated drawable also uses it as its rotation pivot.
        setBatteryImage(new RotatedBatteryDrawable(this, context, intrinsicWidth, intrinsicHeight, 0xC0FFFFFF, intrinsicWidth, intrinsicHeight));
    }

    public void updateBatteryState(boolean charging, int level) {

        if (locked) {
            return;
        }
        // Only a change of level or charging flag pushes a new level and requests layout.
        if (batteryLevel != level || this.charging != charging) {
            this.batteryLevel = level;
            this.charging = charging;
            if (batteryImage != null)
                batteryImage.setLevel(this.charging ? 10000 : this.batteryLevel);

            requestLayout();
        }
    }

    public void setBatteryImage(Drawable drawable) {
        // The field is assigned and tested in one step; bounds are set only when both intrinsic
        // sizes are positive.
        if ((this.batteryImage = drawable) != null) {
            int intrinsicWidth = this.batteryImage.getIntrinsicWidth();
            int intrinsicHeight = this.batteryImage.getIntrinsicHeight();
            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                this.batteryImage.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            }
        }
        // setCompoundDrawables uses the drawable's existing bounds, which is why they are set
        // first; a null drawable removes the right-hand image.
        setCompoundDrawables(null, null, this.batteryImage, null);
        if (this.batteryImage != null) {
            this.batteryImage.setLevel(this.charging ? 10000 : this.batteryLevel);
        }
        requestLayout();
    }
}
