/*
 * Reacts to the drawer's open and close events from DrawerController. On open it scrolls the list
 * back to its first row. On close it refreshes the adapter's layouts first and then does the same
 * scroll.
 */
package com.nortaren.weatherclear.ui;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {
    final DrawerController drawer;

    DrawerStateListener(DrawerController drawerController) {
        this.drawer = drawerController;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        if (drawer.drawerList != null) {
            drawer.drawerList.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // The refresh runs while the drawer is hidden, before the list scrolls back to the top.
        drawer.drawerAdapter.refreshLayouts();
        if (drawer.drawerList != null) {
            drawer.drawerList.smoothScrollToPosition(0);
        }
    }
}
