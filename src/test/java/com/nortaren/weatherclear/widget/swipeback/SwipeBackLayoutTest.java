/*
 * Opens a real activity, finds the swipe layout among its decor view's children and feeds it
 * synthetic touch drags, checking the activity's finishing state after each drag.
 */
package com.nortaren.weatherclear.widget.swipeback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nortaren.weatherclear.activites.DevSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A drag from the left edge past the threshold slides a swipe-back screen out and closes it. The
 * release animation advances as frames are drawn (Robolectric draws none by itself).
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeBackLayoutTest {

    /**
     * Looks only at direct children of the decor view and returns the first SwipeBackLayout; null
     * means the activity was not wrapped, which the test asserts against.
     */
    private static SwipeBackLayout swipeLayout(Activity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof SwipeBackLayout) {
                return (SwipeBackLayout) decor.getChildAt(i);
            }
        }
        return null;
    }

    private static void drag(ViewGroup v, float fromX, float toX) {
        // Every drag runs along the vertical middle, so only the horizontal start decides whether
        // the edge is hit.
        float y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Five evenly spaced moves 16 ms apart; from x=2 to 600 on a 1000-wide layout they land at
        // 121.6, 241.2, 360.8, 480.4 and 600.
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        View decor = v.getRootView();
        // The decor must already be laid out, since a bitmap of width or height zero cannot be
        // created.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 45 steps of 16 ms advance the clock by 720 ms, drawing after each step so the release
        // animation can run to its end.
        for (int frame = 0; frame < 45; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    @Test
    public void swipeFromLeftEdgeClosesTheScreen() {
        Activity a = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        SwipeBackLayout layout = swipeLayout(a);
        assertNotNull(layout);
        int width = layout.getWidth();

        // A drag that starts away from the edge does nothing.
        drag(layout, width / 2f, width * 0.9f);
        assertFalse(a.isFinishing());

        // Starts 2 px from the left edge and ends at 60% of the width.
        drag(layout, 2, width * 0.6f);
        assertTrue(a.isFinishing());
    }
}
