/*
 * Lets the user close an activity by dragging its content rightward from an edge. attachToActivity
 * moves the decor view's first child into this layout. SwipeDragHelper receives touches through
 * onInterceptTouchEvent and onTouchEvent and calls back into DragCallback, which clamps the
 * content between 0 and its width, records contentLeft for onLayout and reports progress to the
 * listeners. On release the content settles either fully out or back to 0, one step per frame from
 * computeScroll. Reaching the full width finishes the activity.
 */
package com.nortaren.weatherclear.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an activity's content (moved here from the decor view by attachToActivity). A drag from
 * an edge enabled with setSwipeMode slides the content away; sliding it fully out finishes the
 * activity.
 */
public class SwipeBackLayout extends FrameLayout {

    public interface SwipeListener {
        void onSwipeProgress(int state, float percent);

        void onSwipeStart(int edgeFlag);

        void onSwipeEnd();
    }

    /**
     * Fraction of the content width. Crossing it while dragging fires onSwipeEnd once, and
     * releasing beyond it sends the content out; on a 360 px content that is 108 px.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    private final SwipeDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private Activity activity;
    private View contentView;
    /**
     * Kept so that onLayout places the content where the drag left it instead of snapping it back
     * to 0.
     */
    private int contentLeft;
    private float scrollPercent;
    /**
     * Reset on each capture, so onSwipeEnd fires at most once per drag.
     */
    private boolean overThresholdReported;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = new SwipeDragHelper(this, new DragCallback());
    }

    /**
     * Edge flags to track; 1 is the left edge, 0 turns swiping off.
     */
    public void setSwipeMode(int edgeFlags) {
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        // This is the window background resource id, or 0 when the theme sets none;
        // setBackgroundResource(0) then clears the content's background.
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        // The content must leave the decor before it can be added here, because a view has only
        // one parent. This layout then takes its place as the decor's child.
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Always consumes the event, so the helper keeps getting the rest of the gesture.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (contentView != null) {
            // Only the content child is laid out, at its measured size and shifted right by
            // contentLeft.
            contentView.layout(contentLeft, 0, contentLeft + contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        }
    }

    @Override
    public void computeScroll() {
        // Called during drawing. While settling, each call moves the view one step and schedules
        // another frame.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends SwipeDragHelper.Callback {
        @Override
        boolean tryCaptureView(View child, int edgeFlags) {
            for (SwipeListener listener : listeners) {
                listener.onSwipeStart(edgeFlags);
            }
            overThresholdReported = false;
            return child == contentView;
        }

        @Override
        int clampViewPositionHorizontal(View child, int left) {
            // Keeps the content between 0 (resting) and its own width (fully out), so it can only
            // move right.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        void onViewDragStateChanged(int state) {
            for (SwipeListener listener : listeners) {
                listener.onSwipeProgress(state, scrollPercent);
            }
        }

        @Override
        void onViewPositionChanged(View changedView, int left, int dx) {
            contentLeft = left;
            // For example, left 180 on a 360 px content gives 0.5.
            scrollPercent = Math.abs((float) left / contentView.getWidth());
            invalidate();
            for (SwipeListener listener : listeners) {
                listener.onSwipeProgress(dragHelper.getViewDragState(), scrollPercent);
            }
            if (!overThresholdReported && scrollPercent >= SCROLL_THRESHOLD
                    && dragHelper.getViewDragState() == SwipeDragHelper.STATE_DRAGGING) {
                overThresholdReported = true;
                for (SwipeListener listener : listeners) {
                    listener.onSwipeEnd();
                }
            }
            // Fully slid out: the activity closes without a window animation.
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        void onViewReleased(View releasedChild, float xvel) {
            // Any rightward fling, or a release past 30%, sends the content fully out; otherwise
            // it goes back to 0. A release at 0.2 with xvel -50 returns to 0.
            int left = xvel > 0 || scrollPercent > SCROLL_THRESHOLD ? releasedChild.getWidth() : 0;
            dragHelper.settleCapturedViewAt(left);
            invalidate();
        }
    }
}
