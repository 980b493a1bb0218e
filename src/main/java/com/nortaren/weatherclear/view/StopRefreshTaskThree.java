package com.nortaren.weatherclear.view;

/**
 * Ends the refresh spinner; same effect as StopRefreshTask.
 */
class StopRefreshTaskThree implements Runnable {
    final CityMainLayout cityLayout;

    StopRefreshTaskThree(CityMainLayout layout) {
        this.cityLayout = layout;
    }

    public void run() {
        this.cityLayout.swipeRefreshLayout.setRefreshing(false);
    }
}
