/*
 * Holds back setRefreshing calls made before the first measure, keeping only the last requested
 * state, and applies it once that measure completes.
 */
package com.nortaren.weatherclear.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 自定义 下拉更新 子类
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private boolean mMeasured = false;
    private boolean mPreMeasureRefreshing = false;


    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // On the first measure only, a pending true is replayed through setRefreshing, which now
        // reaches the superclass because mMeasured is already set.
        if (!mMeasured) {
            mMeasured = true;
            if (mPreMeasureRefreshing) {
                setRefreshing(true);
            }
        }
        mMeasured = true;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (mMeasured) {
            super.setRefreshing(refreshing);
        } else {
            mPreMeasureRefreshing = refreshing;
        }
    }

    /**
     * Changes the pending state directly; it only takes effect if set before the first measure.
     */
    public void setmPreMeasureRefreshing(boolean mPreMeasureRefreshing) {
        this.mPreMeasureRefreshing = mPreMeasureRefreshing;
    }
}
