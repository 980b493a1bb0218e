/*
 * A HorizontalScrollView that lets content be overscrolled 100 px past either horizontal edge,
 * giving the hourly strip room to bounce. overScrollBy is overridden to compute the new scroll
 * position itself. It clamps that position to the widened horizontal range and the normal vertical
 * range, then hands the result to onOverScrolled.
 */
package com.nortaren.weatherclear.view.hourly;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class BounceHorizontalScrollView extends HorizontalScrollView {
    public BounceHorizontalScrollView(Context context) {
        super(context);
    }

    public BounceHorizontalScrollView(Context context,
                             AttributeSet attrs) {
        super(context, attrs);
    }

    public BounceHorizontalScrollView(Context context,
                             AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                   int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        int newScrollX = scrollX + deltaX;

        int newScrollY = scrollY + deltaY;

        // Clamp values if at the limits and record
        // (horizontally 100px of extra overscroll are allowed for the bounce)
        final int left = -maxOverScrollX - 100;
        // For example, with maxOverScrollX 0 and scrollRangeX 500, right is 600. A target of 560
        // passes unchanged, while 650 is clamped to 600 and sets clampedX.
        final int right = maxOverScrollX + scrollRangeX + 100;
        final int top = -maxOverScrollY;
        final int bottom = maxOverScrollY + scrollRangeY;

        boolean clampedX = false;
        if (newScrollX > right) {
            newScrollX = right;
            clampedX = true;
        } else if (newScrollX < left) {
            newScrollX = left;
            clampedX = true;
        }

        boolean clampedY = false;
        if (newScrollY > bottom) {
            newScrollY = bottom;
            clampedY = true;
        } else if (newScrollY < top) {
            newScrollY = top;
            clampedY = true;
        }

        // The superclass is never called, so this clamped position is the only one applied.
        onOverScrolled(newScrollX, newScrollY, clampedX, clampedY);

        // True tells the caller the position was stopped at a limit on either axis.
        return clampedX || clampedY;
    }

}
