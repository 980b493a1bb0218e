package com.nortaren.weatherclear.view;

import android.view.View;

import com.nortaren.weatherclear.widget.FixedRecyclerView;

class ScrollToTopClickListener implements View.OnClickListener {
    final CityMainLayout layout;

    ScrollToTopClickListener(CityMainLayout layout) {
        super();
        this.layout = layout;
    }

    public void onClick(View view) {
        FixedRecyclerView recyclerView = this.layout.recyclerView;
        // Scrolls to the header offset computed in HeaderOffsetLayoutListener.
        recyclerView.smoothScrollBy(recyclerView.getScrollX(), this.layout.headerOffset);
    }
}
