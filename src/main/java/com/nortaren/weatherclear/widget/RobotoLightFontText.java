/*
 * TextView that, after the superclass applies XML attributes, sets its typeface to the system
 * family named "Roboto-Light". Any typeface or font family given in XML is replaced.
 */
package com.nortaren.weatherclear.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoLightFontText extends TextView {

    public RobotoLightFontText(Context context) {
        this(context, null);
    }

    public RobotoLightFontText(Context context, AttributeSet attrs) {
        // textViewStyle as the default style keeps the theme's normal text view styling.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RobotoLightFontText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Typeface.create("Roboto-Light", Typeface.NORMAL));
    }
}
