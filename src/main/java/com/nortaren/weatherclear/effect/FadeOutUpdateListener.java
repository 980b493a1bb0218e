package com.nortaren.weatherclear.effect;

import android.animation.ValueAnimator;

/**
 * Per-frame callback for fade-out animations; it currently does nothing per frame.
 */
class FadeOutUpdateListener
        implements ValueAnimator.AnimatorUpdateListener {

    final AqiAnimator owner;

    FadeOutUpdateListener(AqiAnimator aqiAnimator) {
        owner = aqiAnimator;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
    }
}
