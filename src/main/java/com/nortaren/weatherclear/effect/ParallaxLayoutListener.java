/*
 * One-shot layout listener: on the first global layout it removes itself, copies the view's
 * measured size into the helper and enlarges the view.
 */
package com.nortaren.weatherclear.effect;

import android.view.View;
import android.view.ViewTreeObserver;

class ParallaxLayoutListener
        implements ViewTreeObserver.OnGlobalLayoutListener {

    final ParallaxHelper helper;
    final View view;

    ParallaxLayoutListener(ParallaxHelper parallaxHelper, View view1) {
        helper = parallaxHelper;
        view = view1;
    }

    public void onGlobalLayout() {
        // helper.layoutListener is this instance, so removing it first makes the callback run only
        // once.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(helper.layoutListener);
        helper.width = view.getWidth();
        helper.height = view.getHeight();
        helper.applyLayout();
    }
}
