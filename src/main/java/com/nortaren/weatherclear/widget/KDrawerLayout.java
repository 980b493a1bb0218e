/*
 * DrawerLayout whose onLayout catches any exception from the superclass layout pass and prints its
 * stack trace, so it does not propagate; everything else is inherited unchanged.
 */
package com.nortaren.weatherclear.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

public class KDrawerLayout extends DrawerLayout {

    public KDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KDrawerLayout(Context context) {
        super(context);
    }

    public KDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
