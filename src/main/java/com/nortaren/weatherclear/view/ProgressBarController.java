/*
 * Drives a ProgressBar from incoming progress values. The first value of 100 or more jumps the bar
 * there and fades it out over 1.5 s. Every other value is animated from the bar's current progress
 * over 300 ms. The completed flag guards the fade, and the listeners on the fade animation receive
 * this controller and the final progress. show() restores visibility and full opacity, while
 * release() drops the history lists, view and handler.
 */
package com.nortaren.weatherclear.view;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class ProgressBarController {
    ProgressBar progressBar;

    private int startDelay = 0;
    private int endDelay = 0;
    private int frameCount = 0;
    private int currentCount = 0;
    private int maxCount = 10;
    private int minCount = 3;
    private View view;
    private Handler handler;

    /**
     * Set when a value of 100 or more starts the fade-out, so it does not start again while it
     * runs; ProgressEndListener clears it when the fade ends.
     */
    boolean completed = false;
    private int hideCount = 0;
    private int showCount = 0;

    public ProgressBarController(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void show() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setAlpha(1f);
    }

    private void fadeOut(int progress) {
        ObjectAnimator animation = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f);

        animation.setDuration(1500);//时间
        animation.setInterpolator(new DecelerateInterpolator());

        animation.addUpdateListener(new ProgressAnimatorListener(this,progress));
        animation.addListener(new ProgressEndListener(this));

        animation.start();
    }

    public void release(){
        // The null checks let release() run again after the lists and handler have been dropped.
        if(historyValues != null){
            historyValues.clear();
            historyValues = null;
        }

        if(historyMarks != null){
            historyMarks.clear();
            historyMarks = null;
        }

        view = null;

        if(handler != null){
            // Passing null removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void setProgress(int progress) {
        // Read before any change so that the animation starts from what the bar shows now.
        int currentProgress = progressBar.getProgress();

        // While the fade runs, further values of 100 or more are animated like any other value
        // instead of fading again.
        if(progress >= 100 && !completed){
            completed = true;
            // Set directly rather than animated, and ProgressBar clamps it to its max, so
            // getProgress() passes the clamped value to the fade.
            progressBar.setProgress(progress);
            fadeOut(progressBar.getProgress());
        }
        else{
            animateProgress(progress,currentProgress);
        }
    }

    private void animateProgress(int to,int from){
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", from , to);
        progressAnimator.setDuration(300);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }

    private List<Integer> historyValues = new ArrayList<>();
    private List<Integer> historyMarks = new ArrayList<>();
}
