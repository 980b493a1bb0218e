/*
 * EventBus message posted when a city row's name is tapped; it always yields 1 as its value and
 * reports type 4.
 */
package com.nortaren.weatherclear.ui;

import com.nortaren.weatherclear.records.Source;

class CityRowRefreshEvent implements Source<Integer> {
    final CityItemViewHolder owner;

    CityRowRefreshEvent(CityItemViewHolder cityItemViewHolder) {
        this.owner = cityItemViewHolder;
    }

    @Override
    public Integer get() {
        return 1;
    }

    @Override
    public int getType() {
        return 4;
    }
}
