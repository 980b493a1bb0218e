package com.nortaren.weatherclear.view;

/**
 * Ends the refresh spinner; same effect as StopRefreshTask.
 */
class StopRefreshTaskTwo implements Runnable {
    final CityMainLayout layout;

    StopRefreshTaskTwo(CityMainLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        this.layout.swipeRefreshLayout.setRefreshing(false);
    }
}
