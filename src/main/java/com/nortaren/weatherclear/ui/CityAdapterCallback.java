/*
 * Takes the removed city string, drops that entry from the adapter, and redraws the whole list
 * with notifyDataSetChanged.
 */
package com.nortaren.weatherclear.ui;

import com.nortaren.weatherclear.callback.StringCallback;

class CityAdapterCallback implements StringCallback {
    final CityListAdapter adapter;

    CityAdapterCallback(CityListAdapter cityListAdapter) {
        this.adapter = cityListAdapter;
    }

    @Override
    public void onText(String cityCode) {
        this.adapter.removeCity(cityCode);
        this.adapter.notifyDataSetChanged();
    }
}
