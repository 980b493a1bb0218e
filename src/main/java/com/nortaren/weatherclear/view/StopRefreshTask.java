/*
 * Runnable that stops the city page's swipe-refresh spinner; setRefreshing touches the view, so it
 * has to run on the UI thread.
 */
package com.nortaren.weatherclear.view;

class StopRefreshTask implements Runnable {
    final CityMainLayout layout;

    StopRefreshTask(CityMainLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        this.layout.swipeRefreshLayout.setRefreshing(false);
    }
}
