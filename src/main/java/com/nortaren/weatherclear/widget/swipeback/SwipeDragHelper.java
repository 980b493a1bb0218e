/*
 * Tracks one-finger drags that start within 20 dp of the left edge and moves a captured child
 * horizontally. Both touch entry points share handleTouch. ACTION_DOWN records the start point and
 * the tracked edge that was hit. ACTION_MOVE captures the child once the motion passes the touch
 * slop and is mostly horizontal. ACTION_UP or ACTION_CANCEL releases it. The callback decides
 * capture, clamps positions and picks where a released view goes through settleCapturedViewAt.
 * continueSettling then steps an OverScroller until the view arrives, and returning to idle
 * forgets the captured view.
 */
package com.nortaren.weatherclear.widget.swipeback;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * Edge drag helper for SwipeBackLayout, in the manner of the platform ViewDragHelper: a drag that
 * starts at a tracked edge captures the child under it, and a released child settles with
 * EaseOutQuintInterpolator. The idle state after settling is set through SetIdleRunnable.
 */
class SwipeDragHelper {
    static final int STATE_IDLE = 0;
    static final int STATE_DRAGGING = 1;
    static final int STATE_SETTLING = 2;
    static final int EDGE_LEFT = 1;

    abstract static class Callback {
        void onViewDragStateChanged(int state) {
        }

        void onViewPositionChanged(View changedView, int left, int dx) {
        }

        void onViewReleased(View releasedChild, float xvel) {
        }

        abstract boolean tryCaptureView(View child, int edgeFlags);

        abstract int clampViewPositionHorizontal(View child, int left);
    }

    private final ViewGroup parentView;
    private final Callback callback;
    private final OverScroller scroller;
    /**
     * Posted by continueSettling to return to idle after the current frame.
     */
    private final Runnable setIdleRunnable = new SetIdleRunnable(this);
    private final int touchSlop;
    private final int edgeSize;
    private final float maxVelocity;
    private int dragState;
    private int trackingEdges;
    private int edgesTouched;
    private float initialX;
    private float initialY;
    private float lastX;
    private VelocityTracker velocityTracker;
    private View capturedView;
    private boolean releaseInProgress;

    SwipeDragHelper(ViewGroup parent, Callback cb) {
        parentView = parent;
        callback = cb;
        ViewConfiguration vc = ViewConfiguration.get(parent.getContext());
        touchSlop = vc.getScaledTouchSlop();
        maxVelocity = vc.getScaledMaximumFlingVelocity();
        // 20 dp rounded to whole pixels: 20 at density 1, and 30 at density 1.5 (30.5 truncated).
        edgeSize = (int) (20 * parent.getResources().getDisplayMetrics().density + 0.5f);
        scroller = new OverScroller(parent.getContext(), new EaseOutQuintInterpolator());
    }

    void setEdgeTrackingEnabled(int edgeFlags) {
        trackingEdges = edgeFlags;
    }

    int getViewDragState() {
        return dragState;
    }

    void setDragState(int state) {
        // Drops any pending idle post, so a drag or settle that starts now is not reset by it.
        parentView.removeCallbacks(setIdleRunnable);
        if (dragState != state) {
            dragState = state;
            callback.onViewDragStateChanged(state);
            if (dragState == STATE_IDLE) {
                // With the view cleared, dragging or settling again needs a fresh capture.
                capturedView = null;
            }
        }
    }

    boolean shouldInterceptTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        // Intercepts only once a drag has started, so taps and moves away from the edge still
        // reach the children.
        return dragState == STATE_DRAGGING;
    }

    void processTouchEvent(MotionEvent ev) {
        handleTouch(ev);
    }

    private void handleTouch(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch while settling records no edge, so it cannot start a new drag; the
                // settling view keeps moving.
                if (dragState == STATE_SETTLING) {
                    break;
                }
                initialX = lastX = x;
                initialY = y;
                // Only the left edge is checked, and it counts only when left tracking is on; with
                // trackingEdges 0 no drag can start.
                edgesTouched = x < edgeSize ? EDGE_LEFT & trackingEdges : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragState == STATE_DRAGGING) {
                    dragBy((int) (x - lastX));
                } else if (dragState == STATE_IDLE && edgesTouched != 0) {
                    float dx = x - initialX;
                    // The move must pass the slop to the right and be more horizontal than
                    // vertical. With slop 8, dx 12 and dy 5 start a drag; dx 12 and dy 15 do not.
                    if (dx > touchSlop && dx > Math.abs(y - initialY)) {
                        View child = findChildUnder((int) initialX, (int) initialY);
                        if (child != null && callback.tryCaptureView(child, edgesTouched)) {
                            capturedView = child;
                            setDragState(STATE_DRAGGING);
                            // The first step covers the whole distance since the finger went down,
                            // so the content catches up with the finger.
                            dragBy((int) (x - initialX));
                        }
                    }
                }
                // Updated on every move, so each dragBy gets only the change since the previous
                // event.
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
                if (dragState == STATE_DRAGGING) {
                    // Velocity in pixels per second, capped at the platform's maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, maxVelocity);
                    release(velocityTracker.getXVelocity());
                }
                // Clears the touched edge and frees the tracker; the next event obtains a new one.
                cancel();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragState == STATE_DRAGGING) {
                    // A cancelled gesture releases with zero velocity, so only the callback's
                    // position rule decides where the view goes.
                    release(0);
                }
                cancel();
                break;
            default:
                break;
        }
    }

    private void cancel() {
        edgesTouched = 0;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void release(float xvel) {
        // Set around the callback so that settleCapturedViewAt can check it is called from within
        // onViewReleased.
        releaseInProgress = true;
        callback.onViewReleased(capturedView, xvel);
        releaseInProgress = false;
        // If the callback did not start settling, the drag still ends as idle.
        if (dragState == STATE_DRAGGING) {
            setDragState(STATE_IDLE);
        }
    }

    private void dragBy(int dx) {
        int oldLeft = capturedView.getLeft();
        // The callback can refuse the move by returning the old position; then nothing moves and
        // nothing is reported.
        int left = callback.clampViewPositionHorizontal(capturedView, oldLeft + dx);
        if (left != oldLeft) {
            capturedView.offsetLeftAndRight(left - oldLeft);
            callback.onViewPositionChanged(capturedView, left, left - oldLeft);
        }
    }

    private View findChildUnder(int x, int y) {
        // Searched from the last child, which is drawn on top.
        for (int i = parentView.getChildCount() - 1; i >= 0; i--) {
            View child = parentView.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    /**
     * Only valid from Callback.onViewReleased: starts moving the captured view to finalLeft.
     */
    boolean settleCapturedViewAt(int finalLeft) {
        if (!releaseInProgress) {
            throw new IllegalStateException("Cannot settleCapturedViewAt outside of a call to Callback#onViewReleased");
        }
        int startLeft = capturedView.getLeft();
        int dx = finalLeft - startLeft;
        if (dx == 0) {
            scroller.abortAnimation();
            setDragState(STATE_IDLE);
            return false;
        }
        int width = Math.max(parentView.getWidth(), 1);
        // 100 ms plus up to 500 ms in proportion to the distance, capped at 600. For 180 px on a
        // 360 px parent: 100 + 250 = 350 ms.
        int duration = Math.min(600, 100 + 500 * Math.abs(dx) / width);
        scroller.startScroll(startLeft, capturedView.getTop(), dx, 0, duration);
        setDragState(STATE_SETTLING);
        return true;
    }

    /**
     * Moves a settling view one step; call from computeScroll. When the move ends, the idle state
     * is posted if deferCallbacks is true, else set at once.
     */
    boolean continueSettling(boolean deferCallbacks) {
        if (dragState == STATE_SETTLING) {
            boolean keepGoing = scroller.computeScrollOffset();
            int x = scroller.getCurrX();
            int dx = x - capturedView.getLeft();
            if (dx != 0) {
                capturedView.offsetLeftAndRight(dx);
                callback.onViewPositionChanged(capturedView, x, dx);
            }
            // Reaching the final x ends the settle at once, without waiting for the scroller's
            // remaining time.
            if (keepGoing && x == scroller.getFinalX()) {
                scroller.abortAnimation();
                keepGoing = false;
            }
            if (!keepGoing) {
                if (deferCallbacks) {
                    parentView.post(setIdleRunnable);
                } else {
                    setDragState(STATE_IDLE);
                }
            }
        }
        // True while still settling, which tells computeScroll to request another frame.
        return dragState == STATE_SETTLING;
    }
}
