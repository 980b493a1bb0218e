/*
 * Moves a view in response to gyroscope tilt. The view is enlarged by range pixels on every side
 * and placed at minus range, so it can shift up to range pixels in any direction without exposing
 * its edges. Its size is read at once, or after the first layout through ParallaxLayoutListener if
 * it is not yet measured. TiltSensor feeds deltas to onTilt, which accumulates and clamps offsets.
 * stop and start pause and resume the sensor, and release drops the sensor and the view.
 */
package com.nortaren.weatherclear.effect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class ParallaxHelper implements TiltSensor.TiltCallback {

    /**
     * Unenlarged size of the view; package-private so ParallaxLayoutListener can fill it in after
     * layout.
     */
    int width;
    int height;
    /**
     * Kept so it can be removed from the view tree observer in release.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private int range;
    private TiltSensor sensor;
    private View view;
    private float offsetX;
    private float offsetY;
    private boolean paused = false;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Scale per sensor event: with range 99 and a delta of 0.5, each event moves the offset by
     * 0.99 px.
     */
    private float sensitivity = 0.02f;

    public ParallaxHelper(Context context, View view1) {
        // Default movement range of 99 px.
        this(context, view1, 99);
    }

    // Enlarges the view by the movement range on every side
    final void applyLayout() {
        // With range 99, a 1080 by 1920 view becomes 1278 by 2118.
        layoutParams.width = width + range * 2;
        layoutParams.height = height + range * 2;
        view.setLayoutParams(layoutParams);
    }

    public void stop() {
        // Set before stopping the sensor so that a late tilt event does not move the view.
        paused = true;
        sensor.stop();
    }

    public ParallaxHelper(Context context, View view1, int range) {
        this.range = range;
        sensor = new TiltSensor(context);
        // The callback is set before attach, so sensor events can reach this helper only once
        // start registers the listener.
        sensor.setCallback(this);
        attach(view1);
    }

    private void initView(View view1) {
        view = view1;
        // Offset by minus range so that, at zero tilt offset, the enlarged view is centered over
        // its original area.
        view.setX(-range);
        view.setY(-range);
        layoutParams = view.getLayoutParams();
        width = view.getWidth();
        height = view.getHeight();
        // A view that is not laid out yet reports zero size, so enlarging waits for the first
        // layout pass.
        if (width <= 0 || height <= 0) {
            layoutListener = new ParallaxLayoutListener(this, view1);
            view1.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            return;
        }
        applyLayout();
    }


    /**
     * BackgroundAnimator drops its reference right after calling stop and this.
     */
    public void release() {
        sensor.setCallback(null);
        sensor = null;
        view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        view.clearAnimation();
        layoutListener = null;
        view = null;
        layoutParams = null;
    }

    public void attach(View view1) {
        view = view1;
        initView(view);
    }

    @Override
    public void onTilt(float deltaX, float deltaY) {
        // Offsets accumulate across events: at 0.99 px per event, 200 events give 198, which is
        // clamped to 99 below.
        offsetX += range * deltaX * sensitivity;
        offsetY += range * deltaY * sensitivity;
        // Keep the offsets within the movement range
        if (Math.abs(offsetX) > range) {
            offsetX = offsetX < 0.0f ? -range : range;
        }
        if (Math.abs(offsetY) > range) {
            offsetY = offsetY < 0.0f ? -range : range;
        }
        // Offsets still accumulate while paused, but the view is not moved.
        if (paused) {
            view = null;
            return;
        }
        // The position is offset minus range, so offsets of minus 99, 0 and 99 put the view at
        // minus 198, minus 99 and 0; the cast truncates toward zero.
        view.setX((int) offsetX - range);
        view.setY((int) offsetY - range);
    }

    public void start() {
        paused = false;
        // The sensor drops its callback when stopped, so it is set again here.
        sensor.setCallback(this);
        sensor.start();
    }
}
