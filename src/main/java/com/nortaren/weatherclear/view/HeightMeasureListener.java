/*
 * On a layout pass where realTimeHeight is still -1, records the height of the adapter's real-time
 * frame. On a later pass, once the value is set, it removes itself from the observer of the
 * real-time holder's superContainer.
 */
package com.nortaren.weatherclear.view;

import android.view.ViewTreeObserver;

class HeightMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CityMainLayout layout;

    HeightMeasureListener(CityMainLayout layout) {
        super();
        this.layout = layout;
    }

    public void onGlobalLayout() {
        if(layout.realTimeHeight == -1) {
            this.layout.realTimeHeight = this.layout.adapter.realTimeFrame.getHeight();
        }
        else if(this.layout.adapter!=null&&this.layout.adapter.realTimeHolder!=null&&this.layout.adapter.realTimeHolder.superContainer != null) {

            ViewTreeObserver observer = this.layout.adapter.realTimeHolder.superContainer.getViewTreeObserver();
            if(observer != null) {
                observer.removeOnGlobalLayoutListener(this);
            }
        }

    }
}
