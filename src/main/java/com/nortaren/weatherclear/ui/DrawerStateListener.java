package com.nortaren.weatherclear.ui;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {
    final DrawerHeadLayout2 drawerHead;

    DrawerStateListener(DrawerHeadLayout2 drawerHeadLayout) {
        this.drawerHead = drawerHeadLayout;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        if (drawerHead.drawerList != null) {
            drawerHead.drawerList.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        drawerHead.drawerAdapter.refreshLayouts();
        if (drawerHead.drawerList != null) {
            drawerHead.drawerList.smoothScrollToPosition(0);
        }
    }
}
