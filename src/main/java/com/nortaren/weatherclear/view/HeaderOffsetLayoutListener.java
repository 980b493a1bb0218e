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

        // Runs once, after lastStatus is known: stores lastStatus minus header height as the
        // scroll offset.
        if(!layout.resumed&&layout.lastStatus != -1) {

            this.layout.resumed = true;
            layout.tempHolder = this.layout.lastStatus - this.layout.statusBarContainer.getHeight();
        }

        if(layout.resumed) {
            // Detaches the stored layoutListener, which must be this same object for removal to
            // work.
            this.layout.statusBarContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this.layout.layoutListener);
            return;
        }

    }
}
