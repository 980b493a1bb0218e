/*
 * Abstract FrameLayout base for a card tied to a city name. Subclasses must implement release, and
 * setClickListener does nothing unless overridden. The AttributeSet constructor leaves city null.
 */
package com.nortaren.weatherclear.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nortaren.weatherclear.callback.CodeCallback;

public abstract class ICityCard extends FrameLayout {
    public Context context;
    private String city;

    public ICityCard(Context context, String city) {
        super(context, null, 0);
        this.context = context;
        this.city = city;
    }

    public ICityCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    abstract public void release();

    public void setClickListener(CodeCallback callback) {
    }

    public String getCity() {
        return city;
    }
}
