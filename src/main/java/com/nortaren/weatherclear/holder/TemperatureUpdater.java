package com.nortaren.weatherclear.holder;

/**
 * Hands the weekly highs and lows to the card's curve view; posted to the view's queue.
 */
class TemperatureUpdater implements Runnable {
    final WeatherWeeklyCardHolder holder;
    final int[] max;
    final int[] min;
    final boolean animate;

    TemperatureUpdater(WeatherWeeklyCardHolder holder, int[] max, int[] min, boolean animate) {
        this.holder = holder;
        // The arrays are kept as passed, so changes the caller makes before run executes are what
        // the curve view receives.
        this.max = max;
        this.min = min;
        this.animate = animate;
    }

    @Override
    public void run() {
        // release() clears the curve view, and this may run after it
        if (holder.curveView != null) {
            holder.curveView.setTemperature(max, min, animate);
        }
    }
}
