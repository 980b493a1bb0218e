/*
 * Refresh action that asks KLocationService to start location lookup immediately, instead of
 * updating a named city.
 */
package com.nortaren.weatherclear.view;

import com.nortaren.weatherclear.service.KLocationService;

class LocationRefreshAction implements CityMainLayout.RefreshCallback {
    final CityRefreshListener owner;

    LocationRefreshAction(CityRefreshListener owner) {
        super();
        this.owner = owner;
    }


    @Override
    public void refresh() {
        KLocationService.startImmediately(true);
    }
}
