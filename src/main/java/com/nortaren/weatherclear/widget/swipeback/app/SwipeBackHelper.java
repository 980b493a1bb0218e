/*
 * Wraps an activity in a SwipeBackLayout: initSwipeLayout clears the window backgrounds, inflates
 * the layout and registers a listener, and bindLayout later applies the edge mode and attaches the
 * layout to the activity. initSwipeLayout must run first, since bindLayout dereferences the
 * inflated layout.
 */
package com.nortaren.weatherclear.widget.swipeback.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.widget.swipeback.SwipeBackLayout;

public class SwipeBackHelper {

	/**
	 * Package-private so SwipeBackListener can reach the activity.
	 */
	Activity activity;
	private SwipeBackLayout swipeLayout;
	public SwipeBackHelper(Activity activity) {

	    this.activity = activity;
    }

	public void bindLayout(int swipeMode) {
      swipeLayout.setSwipeMode(swipeMode);
      swipeLayout.attachToActivity(activity);
	}

	public void initSwipeLayout() {
		// The window background is made transparent, and the decor view's own background is cleared too.
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		activity.getWindow().getDecorView().setBackgroundDrawable(null);
		// Inflated without a parent; it joins the activity only in bindLayout.
		swipeLayout = (SwipeBackLayout) LayoutInflater.from(activity).inflate(R.layout.swipeback_layout, null);
    	swipeLayout.addSwipeListener(new SwipeBackListener(this));
    }
	
	public View findViewById(int id) {
	       return swipeLayout != null ? swipeLayout.findViewById(id) : null;
	}
}
