/*
 * Forwards a click on the real-time weather card to the pager controller's drawer, opening it
 * whichever view was clicked.
 */
package com.nortaren.weatherclear.view;

import android.view.View;

import com.nortaren.weatherclear.holder.WeatherRealTimeCardHolder;

class CardClickListener implements WeatherRealTimeCardHolder.OnViewClickListener {
    final WeatherPagerController pager;

    CardClickListener(WeatherPagerController pager) {
        this.pager = pager;
    }

    @Override
    public void onViewClicked(View view) {
        this.pager.weatherUi.openDrawer();
    }
}
