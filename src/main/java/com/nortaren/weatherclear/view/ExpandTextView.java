/*
 * Wraps an inflated layout in a vertical LinearLayout and caps its contentText at maxLines, with a
 * trailing ellipsis. Clicks on the whole view go to an ExpandToggleListener, and new text goes
 * through a posted ExpandTextRunnable; both receive this view.
 */
package com.nortaren.weatherclear.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortaren.weatherclear.AttrStyleables;
import com.nortaren.weatherclear.R;

/**
 * 用于能展开的textview
 */
public class ExpandTextView extends LinearLayout {
	/**
	 * Set from the expandMaxLines attribute (default 3) by the attribute constructors; the
	 * one-argument constructor leaves it at 0, so init sets no line limit.
	 */
	int maxLines;
	boolean expanded = false;
	TextView contentText;

	public TextView getContentText() {
		return contentText;
	}

	public ExpandTextView(Context context) {
		super(context);
		init();
	}

	public ExpandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
		init();
	}

	public ExpandTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
		init();
	}


	private void readAttributes(AttributeSet attrs) {
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
				AttrStyleables.ExpandTextView, 0, 0);
		try {
			maxLines = a.getInt(R.styleable.ExpandTextView_expandMaxLines, 3);
		} finally {
			a.recycle();
		}
	}

	public void setText(CharSequence text) {

		// Runs the work later on the UI thread, through the text view's message queue, rather than
		// inside this call.
		contentText.post(new ExpandTextRunnable(this, text));

	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.layout_magic_text, this);

		contentText = (TextView) findViewById(R.id.contentText);
		contentText.setEllipsize(TextUtils.TruncateAt.END);
		if (maxLines > 0) {
			contentText.setMaxLines(maxLines);
		}
		setOnClickListener(new ExpandToggleListener(this));

	}

}
