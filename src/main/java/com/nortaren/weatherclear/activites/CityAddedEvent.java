package com.nortaren.weatherclear.activites;

import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.records.Source;

/**
 * Event for a city just added on the add-city screen, with type 3 and the city's code.
 */
class CityAddedEvent implements Source<String> {
    final AddCityActivity.CityItemClickListener owner;
    final CityNode cityNode;

    CityAddedEvent(AddCityActivity.CityItemClickListener owner, CityNode cityNode) {
        this.owner = owner;
        this.cityNode = cityNode;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public String get() {
        // For cities built by CitySearchTask this code equals the name. The server's code is in
        // the weather code.
        return this.cityNode.getCityCode();
    }
}
