package com.nortaren.weatherclear;

/**
 * Styleable attribute arrays that CurveView, StyleTextView and ExpandTextView read by index
 * (declare-styleable in res/values/cards.xml).
 */
public final class AttrStyleables {
    // 0 line thickness, 1 icon padding, 2 text size
    public static final int[] CurveView = R.styleable.CurveView;
    // 0 font name
    public static final int[] StyleTextView = R.styleable.StyleTextView;
    // 0 max lines
    public static final int[] ExpandTextView = R.styleable.ExpandTextView;
}
