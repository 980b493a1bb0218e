/*
 * Runs on the UI thread after LoadDataRunnable has stored the cities. It builds the drawer head's
 * views first and then sets up its RecyclerView, which depends on those views.
 */
package com.nortaren.weatherclear.ui;

class RefreshRunnable implements Runnable {
    final LoadDataRunnable owner;

    RefreshRunnable(LoadDataRunnable loadDataRunnable) {
        this.owner = loadDataRunnable;
    }

    @Override
    public void run() {
        owner.drawerHead.initViews();
        owner.drawerHead.setupRecyclerView();
    }
}
