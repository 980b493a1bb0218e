/*
 * Receives scroll events from FixedRecyclerView for a city page. It fades the status bar
 * background as the list scrolls, sends an analytics event when the top is passed during the first
 * run, and tells the recycler view that the fade spans headerOffset pixels.
 */
package com.nortaren.weatherclear.view;

import android.graphics.drawable.Drawable;

import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.model.AppSettings;
import com.nortaren.weatherclear.widget.FixedRecyclerView;
import com.baidu.mobstat.StatService;

class CityScrollCallback implements FixedRecyclerView.ScrollAlphaListener {
    final CityMainLayout layout;

    CityScrollCallback(CityMainLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void onAlphaChanged(int alpha) {
        // Keeps the alpha in alpha so it can be reapplied; skipped when there is no
        // background.
        if (this.layout.statusBarContainer != null) {

            Drawable background = this.layout.statusBarContainer.getBackground();
            if (background != null) {
                this.layout.alpha = alpha;
                background.setAlpha(alpha);
            }
        }
    }

    @Override
    public void onTopPassed() {
        // The event is sent only while isFirstRun reports true; completeFirstRun is called right
        // after it.
        if(AppSettings.getInstance().isFirstRun()) {
            StatService.onEvent(App.getInstance().appContext, "slideup", "上滑", 1);
            AppSettings.getInstance().completeFirstRun();
        }

    }

    @Override
    public int getAlphaRange() {
        // headerOffset is set by HeaderOffsetLayoutListener once realTimeHeight is known.
        return this.layout.headerOffset;
    }
}
