/*
 * On a click, smooth-scrolls the city page's recycler view vertically by headerOffset pixels, the
 * same distance CityScrollCallback uses as its fade range.
 */
package com.nortaren.weatherclear.view;

import android.view.View;

import com.nortaren.weatherclear.widget.FixedRecyclerView;

class ScrollToCardsClickListener implements View.OnClickListener {
    final CityMainLayout layout;

    ScrollToCardsClickListener(CityMainLayout layout) {
        super();
        this.layout = layout;
    }

    public void onClick(View view) {
        FixedRecyclerView recyclerView = this.layout.recyclerView;
        recyclerView.smoothScrollBy(recyclerView.getScrollX(), this.layout.headerOffset);
    }
}
