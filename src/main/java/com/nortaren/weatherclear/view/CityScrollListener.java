/*
 * Keeps pull-to-refresh on a city page usable only at the top of the list. After each scroll it
 * asks the LinearLayoutManager which item is the first fully visible one, and enables or disables
 * the SwipeRefreshLayout to match, so a downward drag in the middle of the list scrolls instead of
 * refreshing.
 */
package com.nortaren.weatherclear.view;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class CityScrollListener extends RecyclerView.OnScrollListener {
    final CityMainLayout layout;
    final LinearLayoutManager layoutManager;

    CityScrollListener(CityMainLayout layout, LinearLayoutManager layoutManager) {
        super();
        this.layout = layout;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        SwipeRefreshLayout refreshLayout = this.layout.swipeRefreshLayout;
        boolean atTop = false;
        // Pull-to-refresh only stays enabled while the first item is fully visible.
        if(this.layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            atTop = true;
        }

        // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no
        // item is fully visible, which also leaves refresh disabled.
        refreshLayout.setEnabled(atTop);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }
}
