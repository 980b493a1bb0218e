/*
 * Listens to a fade-in Animator and acts only when it ends.
 */
package com.nortaren.weatherclear.effect;

import android.animation.Animator;
import android.widget.ImageView;

/**
 * When a fade-in finishes, clears any pending animation on the faded view.
 */
class FadeInListener
        implements Animator.AnimatorListener {

    final BackgroundAnimator owner;
    final ImageView target;

    FadeInListener(BackgroundAnimator backgroundAnimator, ImageView imageView) {
        owner = backgroundAnimator;
        target = imageView;
    }

    public void onAnimationCancel(Animator animator) {
    }

    /**
     * Only the end event acts; clearAnimation clears a view Animation on the ImageView, not this
     * Animator.
     */
    public void onAnimationEnd(Animator animator) {
        target.clearAnimation();
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
    }
}
