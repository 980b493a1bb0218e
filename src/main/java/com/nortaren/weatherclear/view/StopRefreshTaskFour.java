package com.nortaren.weatherclear.view;

/**
 * Ends the refresh spinner; same effect as StopRefreshTask.
 */
class StopRefreshTaskFour implements Runnable {
    final CityMainLayout layout;

    StopRefreshTaskFour(CityMainLayout layout) {
        this.layout = layout;
    }

    public void run() {
        this.layout.swipeRefreshLayout.setRefreshing(false);
    }
}
