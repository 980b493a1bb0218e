/*
 * Update listener attached to fade-out animations; it keeps its BackgroundAnimator but does
 * nothing on each frame.
 */
package com.nortaren.weatherclear.effect;

import android.animation.ValueAnimator;

class FadeOutUpdateListener
        implements ValueAnimator.AnimatorUpdateListener {

    final BackgroundAnimator owner;

    FadeOutUpdateListener(BackgroundAnimator backgroundAnimator) {
        owner = backgroundAnimator;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
    }
}
