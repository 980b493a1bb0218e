/*
 * Tells a city card which page the pager currently shows. The position is the controller's current
 * item, and the code is the adapter's list entry at that index.
 */
package com.nortaren.weatherclear.adapter;

import com.nortaren.weatherclear.view.CityMainLayout;

class CurrentCityProvider implements CityMainLayout.CityInfoProvider
{
    final CityPagerAdapter adapter;

    CurrentCityProvider(CityPagerAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public String getCityCode()
    {
        return adapter.cityCodes.get(adapter.viewPager.getViewPager().getCurrentItem());
    }

    @Override
    public int getPosition()
    {
        return adapter.viewPager.getViewPager().getCurrentItem();
    }
}
