/*
 * Update listener attached to cross-fade animations; it keeps its BackgroundAnimator but does
 * nothing on each frame.
 */
package com.nortaren.weatherclear.effect;

import android.animation.ValueAnimator;

class FadeInUpdateListener
        implements ValueAnimator.AnimatorUpdateListener {

    final BackgroundAnimator owner;

    FadeInUpdateListener(BackgroundAnimator backgroundAnimator) {
        owner = backgroundAnimator;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
    }
}
