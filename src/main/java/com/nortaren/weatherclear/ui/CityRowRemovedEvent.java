/*
 * EventBus message posted after a city row's delete tap. It carries the row's text as its value,
 * reports type 5, and keeps a reference to the holder that posted it.
 */
package com.nortaren.weatherclear.ui;

import com.nortaren.weatherclear.records.Source;

class CityRowRemovedEvent implements Source<String> {
    final String value;
    final CityItemViewHolder owner;

    CityRowRemovedEvent(CityItemViewHolder cityItemViewHolder, String string) {
        this.owner = cityItemViewHolder;
        this.value = string;
    }

    @Override
    public String get() {
        return this.value;
    }

    @Override
    public int getType() {
        return 5;
    }
}
