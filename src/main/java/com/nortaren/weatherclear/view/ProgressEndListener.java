/*
 * When the finishing progress animation ends, resets the bar to 0, hides it and clears the
 * controller's completed flag, so the next run starts from zero.
 */
package com.nortaren.weatherclear.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ProgressEndListener extends AnimatorListenerAdapter {
    final ProgressBarController layout;

    ProgressEndListener(ProgressBarController layout) {
        super();
        this.layout = layout;
    }

    public void onAnimationEnd(Animator animator) {
        this.layout.progressBar.setProgress(0);
        this.layout.progressBar.setVisibility(View.GONE);
        this.layout.completed = false;
    }
}
