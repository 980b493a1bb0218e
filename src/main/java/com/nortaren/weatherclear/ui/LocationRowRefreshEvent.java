/*
 * A Source of type 4 whose value is always 1. The DrawerHeadLayout passed in is stored, but
 * neither method uses it.
 */
package com.nortaren.weatherclear.ui;

import com.nortaren.weatherclear.records.Source;

class LocationRowRefreshEvent implements Source<Integer> {
    final DrawerHeadLayout drawerHead;

    LocationRowRefreshEvent(DrawerHeadLayout drawerHeadLayout) {
        this.drawerHead = drawerHeadLayout;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public Integer get() {
        return 1;
    }
}
