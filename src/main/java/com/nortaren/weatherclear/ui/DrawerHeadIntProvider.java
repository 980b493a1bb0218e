package com.nortaren.weatherclear.ui;

import com.nortaren.weatherclear.records.Source;

class DrawerHeadIntProvider implements Source<Integer> {
    final DrawerHeadLayout drawerHead;

    DrawerHeadIntProvider(DrawerHeadLayout drawerHeadLayout) {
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
