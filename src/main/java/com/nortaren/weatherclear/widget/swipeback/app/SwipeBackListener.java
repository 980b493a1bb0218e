/*
 * Listener that SwipeBackHelper registers on its swipe layout; only the start of a swipe acts,
 * turning the helper's activity translucent, while progress and end callbacks do nothing.
 */
package com.nortaren.weatherclear.widget.swipeback.app;

import com.nortaren.weatherclear.widget.swipeback.SwipeBackLayout;
import com.nortaren.weatherclear.widget.swipeback.TranslucentUtils;

class SwipeBackListener implements SwipeBackLayout.SwipeListener {
    final SwipeBackHelper helper;

    SwipeBackListener(SwipeBackHelper helper) {
      this.helper = helper;
    }

    @Override
    public void onSwipeEnd() {
    }

    @Override
    public void onSwipeProgress(int state, float percent)
    {
    }

    @Override
    public void onSwipeStart(int edgeFlag) {
      TranslucentUtils.setTranslucent(this.helper.activity);
    }
  }
