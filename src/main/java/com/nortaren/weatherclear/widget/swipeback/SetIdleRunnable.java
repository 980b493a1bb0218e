/*
 * Runnable that sets the held SwipeDragHelper's drag state to STATE_IDLE each time it runs.
 */
package com.nortaren.weatherclear.widget.swipeback;

class SetIdleRunnable implements Runnable {
    @Override
    public void run() {
        helper.setDragState(SwipeDragHelper.STATE_IDLE);
    }

    final SwipeDragHelper helper;

    SetIdleRunnable(SwipeDragHelper dragHelper) {
        helper = dragHelper;
    }
}
