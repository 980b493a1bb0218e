/*
 * Drives a progress bar from startProgress to 100 while a ValueAnimator runs, mapping the animated
 * fraction linearly onto the remaining range.
 */
package com.nortaren.weatherclear.view;

import android.animation.ValueAnimator;

class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final ProgressBarController layout;
    final int startProgress;

    ProgressAnimatorListener(ProgressBarController layout, int startProgress) {
        super();
        this.layout = layout;
        this.startProgress = startProgress;
    }

    public void onAnimationUpdate(ValueAnimator animator) {
        // Example: a start of 40 at fraction 0.5 gives 40 + 60 × 0.5 = 70; the cast truncates.
        this.layout.progressBar.setProgress((int) (startProgress + (100 - startProgress) * animator.getAnimatedFraction()));
    }
}
