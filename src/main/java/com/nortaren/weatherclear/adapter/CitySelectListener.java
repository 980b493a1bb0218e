/*
 * Page-change listener that resets the newly selected city card to its starting scroll and tab
 * state through the adapter's scrollToTop.
 */
package com.nortaren.weatherclear.adapter;

import com.nortaren.weatherclear.view.WeatherPagerController;

class CitySelectListener implements WeatherPagerController.PageSelectListener
{
    final CityPagerAdapter adapter;

    CitySelectListener(CityPagerAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onPageSelected(int position)
    {
        adapter.scrollToTop(position);
    }
}
