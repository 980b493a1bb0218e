/*
 * Shows a background image in one or two stacked ImageViews, each moved by its own ParallaxHelper.
 * The hidden view is marked by alpha 0, and that marker decides where switchImage sends the next
 * image. Cross-fades run for 1000 ms, and SwapEndListener sets the final image once the fade-in
 * ends. setImage and setSecondary build and start the helpers, and release stops and drops them,
 * after which setImage rebuilds the primary helper.
 */
package com.nortaren.weatherclear.effect;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.widget.ImageView;

public class BackgroundAnimator {

    /**
     * Resource last passed to setImage; it is set on the primary view on every setImage call.
     */
    int imageRes;
    private int secondRes;
    private Context context;
    private ParallaxHelper primaryParallax = null;
    private ParallaxHelper secondaryParallax = null;
    private ImageView primaryView;
    private ImageView secondView;

    public BackgroundAnimator(Context context, ImageView view) {
        this.context = context;
        primaryView = view;
    }

    /**
     * The image is always applied, but the helper is created only once. On that first creation an
     * already attached secondary view is hidden again and its parallax restarted.
     */
    private void setupPrimary() {
        primaryView.setImageResource(imageRes);
        if (primaryParallax != null)
            return;
        primaryParallax = new ParallaxHelper(context, primaryView);
        if (secondView == null)
            return;
        setupSecondary();
    }

    /**
     * Alpha 0 marks this view as the hidden one, which switchImage relies on.
     */
    private void setupSecondary() {
        secondView.setAlpha(0f);
        secondView.setImageResource(secondRes);
        // Created once, like the primary helper; later calls restart it.
        if (secondaryParallax == null)
            secondaryParallax = new ParallaxHelper(context, secondView);
        secondaryParallax.start();

    }

    /**
     * True only after both setImage and setSecondary have run, and false again after release.
     */
    public boolean isReady() {
        return primaryParallax != null && secondaryParallax != null;
    }

    /**
     * The second view fades in with secondRes while the primary fades out, and SwapEndListener
     * sets secondRes again when the fade-in ends.
     */
    public void swapImages() {
        if (secondView == null)
            return;
        primaryView.clearAnimation();
        secondView.clearAnimation();
        fadeOut(primaryView);
        crossFade(secondView, primaryView, secondRes);
    }

    /**
     * Returns this for chaining, for example setImage(a).setSecondary(view, b).
     */
    public BackgroundAnimator setImage(int resId) {
        imageRes = resId;
        setupPrimary();
        primaryParallax.start();
        return this;
    }

    // Fades the new image into whichever view is currently hidden
    public void switchImage(int id) {
        // Exact comparisons, so if neither view is at alpha 0 (for example one is mid-fade at 0.4)
        // the call does nothing.
        if (primaryView.getAlpha() == 0) {
            primaryView.setImageResource(id);
            fadeOut(secondView);
            crossFade(primaryView, secondView, id);
        } else if (secondView.getAlpha() == 0.0f) {
            secondView.setImageResource(id);
            fadeOut(primaryView);
            crossFade(secondView, primaryView, id);
        }
    }

    /**
     * Each helper is stopped before release so its sensor listener is unregistered, and nulled so
     * isReady turns false.
     */
    public void release() {
        if (primaryParallax != null) {
            primaryParallax.stop();
            primaryParallax.release();
            primaryParallax = null;
        }
        if (secondaryParallax != null) {
            secondaryParallax.stop();
            secondaryParallax.release();
            secondaryParallax = null;
        }

    }

    private void fadeOut(ImageView imageView) {
        // Fades from fully opaque to transparent in 1000 ms; the update listener does nothing per
        // frame.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 1.0f, 0);
        objectAnimator.setDuration(1000);
        objectAnimator.addUpdateListener(new FadeOutUpdateListener(this));
        objectAnimator.start();
    }

    public BackgroundAnimator setSecondary(ImageView imageView, int resId) {
        // Only the first view passed in is kept, so later calls change only the resource.
        if (secondView == null)
            secondView = imageView;
        secondRes = resId;
        // The secondary parallax helper is created on the first call and started again on later ones.
        setupSecondary();
        return this;
    }

    public void fadeIn(ImageView imageView) {
        // Fades from 0 to 1 in 1000 ms, with a FadeInListener attached for this view.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 0.0f, 1.0f);
        objectAnimator.setDuration(1000);
        objectAnimator.addListener(new FadeInListener(this, imageView));
        objectAnimator.start();
    }

    /**
     * secondary is the view faded in and given id at the end, and primary is the one whose
     * animation is cleared with it.
     */
    private void crossFade(ImageView secondary, ImageView primary, int id) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(secondary, "alpha", 0.0f, 1.0f);
        objectAnimator.setDuration(1000);
        objectAnimator.addUpdateListener(new FadeInUpdateListener(this));
        objectAnimator.addListener(new SwapEndListener(this, secondary, id, primary));
        objectAnimator.start();
    }

}
