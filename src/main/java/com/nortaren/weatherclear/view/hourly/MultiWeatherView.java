/*
 * Hosts the hourly forecast strip. After inflation it finds the BounceHorizontalScrollView with id
 * hourly_scrollview and fills it with a single WeatherInfoPaintView, which draws the items passed
 * to setWeatherItems. dispatchTouchEvent claims mainly horizontal drags from its parent so that
 * the strip scrolls. On release it schedules SnapScrollRunnable 200 ms later to align the strip to
 * a column. When the scroll view is absent, paintView and scrollView stay null and both setting
 * items and snapping are skipped.
 */
package com.nortaren.weatherclear.view.hourly;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.view.HourlyWeatherItem;

public class MultiWeatherView extends LinearLayout {

    public MultiWeatherView(Context context) {
        super(context);
    }

    Runnable snapRunnable = new SnapScrollRunnable(this);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        ViewParent parent = getParent();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // The down position is the reference for the first move's direction test.
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();

                // dragMode 0 means undecided; 1 means a horizontal drag has been claimed for this
                // gesture.
                dragMode = 0;

                return super.dispatchTouchEvent(ev);
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {

                dragMode = 0;

                if (parent != null) {
                    // Hands interception back to the parent for the next gesture.
                    parent.requestDisallowInterceptTouchEvent(false);
                }

                if (scrollView != null) {
                    // The snap reads the scroll position only when it runs, 200 ms after release.
                    postDelayed(snapRunnable, 200);
                }

                return super.dispatchTouchEvent(ev);
            }

            case MotionEvent.ACTION_MOVE: {
                if (dragMode == 1) {
                    return super.dispatchTouchEvent(ev);
                }
                // Only the change since the previous move is compared. A move of 6 px across and 2
                // px down claims the drag, while 2 across and 6 down leaves it undecided, to be
                // checked again on the next move.
                float diffx = Math.abs(lastTouchX - ev.getX());
                float diffy = Math.abs(lastTouchY - ev.getY());

                lastTouchX = ev.getX();
                lastTouchY = ev.getY();

                // There is no break, so this case falls through to default and the event is still
                // dispatched normally.
                if (diffx > diffy) {
                    dragMode = 1;
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
            }

            default: {
                return super.dispatchTouchEvent(ev);
            }
        }

    }

    float lastTouchX;
    float lastTouchY;
    int dragMode;

    public MultiWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiWeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	protected void onFinishInflate() {
        super.onFinishInflate();

        scrollView = (BounceHorizontalScrollView) findViewById(R.id.hourly_scrollview);

        if (scrollView != null) {
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // Child views are changed only on the main thread; off it, paintView is still created
            // but is not attached.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                scrollView.removeAllViews();
            }

            paintView = new WeatherInfoPaintView(this.getContext());

            if (Looper.myLooper() == Looper.getMainLooper()) {
                scrollView.addView(paintView);
            }
        }
	}

	/**
	 * 滚动图视图
	 */
    WeatherInfoPaintView paintView;

    public void setWeatherItems(HourlyWeatherItem[] items) {
        if (paintView != null) {
            paintView.wideMode = false;
            paintView.setItems(items);
        }
    }

    public void setWeatherItems(HourlyWeatherItem[] items, boolean wide) {
        if (paintView != null) {
            // Width follows wideMode, at 120 columns instead of 26.
            paintView.wideMode = wide;
            // The width follows wideMode, so the view is measured again.
            paintView.requestLayout();
            paintView.setItems(items);
        }
    }


    public BounceHorizontalScrollView scrollView;
}
