/*
 * Reads the gyroscope and forwards its rates to one TiltCallback. start registers this listener at
 * game rate and stop unregisters it and clears the callback. If the device has no sensor service
 * or no gyroscope, start and stop do nothing. The rate about the y axis is reported as deltaX and
 * the rate about the x axis as deltaY.
 */
package com.nortaren.weatherclear.effect;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class TiltSensor implements SensorEventListener {

    public Context context;
    private Sensor sensor;
    private SensorManager sensorManager;
    private TiltCallback callback;

    public TiltSensor(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        // The sensor stays null here, which turns start and stop into no-ops.
        if (sensorManager == null) return;

        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    }

    public void setCallback(TiltCallback tiltCallback) {
        callback = tiltCallback;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void stop() {
        if (sensor == null) return;

        // The callback is cleared only when a gyroscope exists, so ParallaxHelper.start sets it
        // again before registering.
        callback = null;
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Gyroscope values are angular speeds in radians per second. Turning about the y axis
        // drives horizontal movement, and turning about the x axis drives vertical movement.
        float deltaX = sensorEvent.values[1];
        float deltaY = sensorEvent.values[0];
        if (callback != null) {
            callback.onTilt(deltaX, deltaY);
        }
    }

    public void start() {
        if (sensor == null) return;
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public interface TiltCallback {
        void onTilt(float deltaX, float deltaY);
    }
}
