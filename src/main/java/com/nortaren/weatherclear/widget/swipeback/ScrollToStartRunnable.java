package com.nortaren.weatherclear.widget.swipeback;

class ComputeScrollAndNextFrameRunnable implements Runnable {
    @Override
    public void run() {
        // Only sets the helper's drag state to 0. Nothing is scrolled here.
        helper.setDragState(0);
    }

    final SwipeDragHelper helper;

    ComputeScrollAndNextFrameRunnable(SwipeDragHelper dragHelper) {
        helper = dragHelper;
    }
}
