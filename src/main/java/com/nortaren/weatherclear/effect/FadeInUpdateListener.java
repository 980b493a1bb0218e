package com.nortaren.weatherclear.effect;

import android.animation.ValueAnimator;

/**
 * Per-frame callback for cross-fade animations; it currently does nothing per frame.
 */
class FadeInUpdateListener
        implements ValueAnimator.AnimatorUpdateListener {

    final AqiAnimator owner;

    FadeInUpdateListener(AqiAnimator aqiAnimator) {
        owner = aqiAnimator;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
    }
}
