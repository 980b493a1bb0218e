/*
 * Computes, once, the scroll distance between the top of a city page and its card list, used as
 * the status bar fade range and as the scroll-to-cards distance. It waits through layout passes
 * until HeightMeasureListener has filled in realTimeHeight, then removes layout.layoutListener
 * from the status bar container's observer.
 */
package com.nortaren.weatherclear.view;

import android.view.ViewTreeObserver;

class HeaderOffsetLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CityMainLayout layout;

    HeaderOffsetLayoutListener(CityMainLayout layout) {
        super();
        this.layout = layout;
    }

    public void onGlobalLayout() {
        if(this.layout.statusBarContainer == null) {
            return;
        }

        // Runs once, after realTimeHeight is known: stores realTimeHeight minus header height as the
        // scroll offset.
        if(!layout.headerOffsetSet&&layout.realTimeHeight != -1) {

            this.layout.headerOffsetSet = true;
            // Example: a 900 px real-time frame under a 75 px status bar container gives an offset
            // of 825 px.
            layout.headerOffset = this.layout.realTimeHeight - this.layout.statusBarContainer.getHeight();
        }

        if(layout.headerOffsetSet) {
            // Removal happens in the same pass that sets the offset; until then the listener stays
            // registered and keeps waiting.
            this.layout.statusBarContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this.layout.layoutListener);
            return;
        }

    }
}
