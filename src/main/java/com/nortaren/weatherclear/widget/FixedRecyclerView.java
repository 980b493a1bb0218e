/*
 * RecyclerView that reports scroll progress to two optional listeners. onScrolled adds each
 * vertical delta to an offset, maps it to an alpha of 0 to 255 over the listener's range and fires
 * onTopPassed once past 40 px; scrollToPosition(0) resets the offset and alpha.
 * onScrollStateChanged spots an idle stop at the end of the list, hides the card through
 * AppSettings and notifies the bottom listener. Upward scrolling is also reported as possible
 * while the first child's top is above zero.
 */
package com.nortaren.weatherclear.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortaren.weatherclear.model.AppSettings;

public class FixedRecyclerView extends RecyclerView {

    /**
     * getAlphaRange is the scroll distance in px over which alpha goes from 0 to 255.
     */
    static public interface ScrollAlphaListener {
        void onTopPassed();

        void onAlphaChanged(int alpha);

        int getAlphaRange();
    }

    static public interface ScrollToBottomListener {
        void onScrolledToBottom();
    }

    private ScrollAlphaListener scrollAlphaListener;
    private ScrollToBottomListener scrollToBottomListener;
    /**
     * Set on the first pass beyond 40 px so onTopPassed fires only once.
     */
    public boolean alphaThresholdPassed = false;
    /**
     * Sum of dy since the last scrollToPosition(0), in px.
     */
    private int scrollOffset = 0;

    public FixedRecyclerView(Context context) {
        super(context);

    }

    public FixedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Direction 0 or negative means upward.
        if (direction < 1) {
            // A first child still above the top edge also counts as scrollable upwards
            boolean original = super.canScrollVertically(direction);
            // The same as original || first child top < 0.
            return !original && getChildAt(0) != null && getChildAt(0).getTop() < 0 || original;
        }
        return super.canScrollVertically(direction);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // Nothing happens while AppSettings reports it is not visible.
        if (!AppSettings.getInstance().isVisible())
            return;

        int visibleItemCount = 0;
        int totalItemCount = 0;
        int pastVisibleItems = 0;

        RecyclerView.LayoutManager layoutManager = this.getLayoutManager();
        totalItemCount = layoutManager.getItemCount();
        visibleItemCount = layoutManager.getChildCount();

        if (layoutManager instanceof LinearLayoutManager) {
            pastVisibleItems = ((LinearLayoutManager) layoutManager)
                    .findFirstVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            pastVisibleItems = ((GridLayoutManager) layoutManager)
                    .findFirstVisibleItemPosition();
        }

        // The card is hidden and the listener called only when a bottom listener is set, the list
        // is non-empty, the passed state is SCROLL_STATE_IDLE and the last item is in view.
        if (totalItemCount > 0 && state == RecyclerView.SCROLL_STATE_IDLE && (pastVisibleItems + visibleItemCount >= totalItemCount)) {
            if (scrollToBottomListener != null) {
                // The card is hidden before the listener runs.
                AppSettings.getInstance().hideCard();
                scrollToBottomListener.onScrolledToBottom();
            }
        }
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);

        // Only a jump to the top resets the offset; jumps to other positions leave it unchanged.
        if (position == 0) {
            scrollOffset = 0;
            if (scrollAlphaListener != null)
                scrollAlphaListener.onAlphaChanged(0);

        }
    }

    public void setScrollAlphaListener(ScrollAlphaListener listener) {
        scrollAlphaListener = listener;
    }

    public void setScrollToBottomListener(ScrollToBottomListener listener) {
        scrollToBottomListener = listener;
    }

    public void clearListeners() {
        scrollAlphaListener = null;
        scrollToBottomListener = null;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

        if (scrollAlphaListener == null)
            return;

        final int range = scrollAlphaListener.getAlphaRange();
        scrollOffset += dy;
        // 40 px of accumulated scroll is the threshold for onTopPassed.
        if (scrollOffset > 40) {
            if (!alphaThresholdPassed) {
                alphaThresholdPassed = true;
                scrollAlphaListener.onTopPassed();
            }
        }
        // Map the accumulated offset within the range onto an alpha of 0..255
        if (scrollOffset <= 0) {
            scrollAlphaListener.onAlphaChanged(0);
        } else if (scrollOffset > 0 && scrollOffset <= range) {
            // A range of 200 with offset 50 gives 0.25 * 255 = 63.75, truncated to 63. With a
            // range of 0 this branch cannot be reached, so there is no division by zero and 255 is
            // sent.
            int alpha = (int) (((float) scrollOffset / range) * 255);
            scrollAlphaListener.onAlphaChanged(alpha);
        } else {
            scrollAlphaListener.onAlphaChanged(255);
        }

        // At the very top alpha is forced to 0 whatever the offset, so the listener may be called
        // twice in one scroll.
        if (!canScrollVertically(-1))
            scrollAlphaListener.onAlphaChanged(0);
    }

}
