/*
 * Sends an analytics event through StatService, with a count of 1, each time FixedRecyclerView
 * reports that the city list was scrolled to its bottom.
 */
package com.nortaren.weatherclear.view;

import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.widget.FixedRecyclerView;
import com.baidu.mobstat.StatService;

class SlideBottomCallback implements FixedRecyclerView.ScrollToBottomListener {
    final CityMainLayout layout;

    SlideBottomCallback(CityMainLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void onScrolledToBottom() {
        StatService.onEvent(App.getInstance().appContext, "slideupToBottom", "上滑到底", 1);
    }
}
