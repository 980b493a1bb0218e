/*
 * Listener that, when a cross-fade ends, sets the final image on the view that faded in and clears
 * animations on both views. Cancel, repeat and start events are ignored, so a cancelled fade still
 * reaches onAnimationEnd through the animator's normal end callback.
 */
package com.nortaren.weatherclear.effect;

import android.animation.Animator;
import android.widget.ImageView;

class SwapEndListener
        implements Animator.AnimatorListener {

    final BackgroundAnimator owner;
    final ImageView target;
    final int resId;
    final ImageView other;

    SwapEndListener(BackgroundAnimator backgroundAnimator, ImageView imageView, int id, ImageView imageView2) {
        owner = backgroundAnimator;
        target = imageView;
        resId = id;
        other = imageView2;
    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationEnd(Animator animator) {
        target.setImageResource(resId);
        other.clearAnimation();
        target.clearAnimation();
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
    }
}
