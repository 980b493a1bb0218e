/*
 * A TextView that applies the font named by its styleFont attribute, loaded through FontCache.
 */
package com.nortaren.weatherclear.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nortaren.weatherclear.AttrStyleables;
import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.base.FontCache;

public class StyleTextView extends TextView {

	public StyleTextView(Context context) {
		this(context, null);
	}

	public StyleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StyleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final TypedArray array = context.obtainStyledAttributes(attrs,
				AttrStyleables.StyleTextView);
		// Called during construction, so an XML-declared font applies as soon as the view is
		// inflated.
		setTypeface(array.getString(R.styleable.StyleTextView_styleFont));
		array.recycle();
	}

	/**
	 * A null or empty name leaves the current typeface unchanged; otherwise the typeface is looked
	 * up from FontCache with this view's context.
	 */
	public void setTypeface(String fontName) {
		if (TextUtils.isEmpty(fontName)) {
			return;
		}
		setTypeface(FontCache.getTypeface(getContext(), fontName));
	}
	public void setFontIcon(int index){
		
	}

}
