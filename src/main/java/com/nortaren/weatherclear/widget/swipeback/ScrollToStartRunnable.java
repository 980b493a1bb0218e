package com.nortaren.weatherclear.widget.swipeback;

class ComputeScrollAndNextFrameRunnable implements Runnable {
    @Override
    public void run() {
        // Only sets the helper's drag state to idle. Nothing is scrolled here.
        helper.setDragState(SwipeDragHelper.STATE_IDLE);
    }

    final SwipeDragHelper helper;

    ComputeScrollAndNextFrameRunnable(SwipeDragHelper dragHelper) {
        helper = dragHelper;
    }
}
