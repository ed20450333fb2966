/*
 * Turns accelerometer readings into one of four screen orientation constants. It calls the
 * listener only when the computed value differs from the last one. The state starts as portrait,
 * so a first reading classed as portrait gives no callback. Events from other sensor types are
 * ignored.
 */
package net.quamebex.android.util;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class OrientationListener implements SensorEventListener {

    private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private OnOrientationChangeListener mListener;

    /**
     * 构造
     *
     * @param listener 回调
     */
    public OrientationListener(OnOrientationChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (Sensor.TYPE_ACCELEROMETER != event.sensor.getType()) {
            return;
        }

        float[] values = event.values;
        float x = values[0]; // X轴
        float y = values[1]; // Y轴
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Thresholds of 4.5 m/s² apply to the gravity components. For example, x=8, y=1 gives
        // landscape, and x=-8, y=1 gives reverse landscape. Everything unmatched becomes reverse
        // portrait, including y=-8 and a flat device near x=0, y=0.
        if (x < 4.5 && x >= -4.5 && y >= 4.5) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (x >= 4.5 && y < 4.5 && y >= -4.5) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (x <= -4.5 && y < 4.5 && y >= -4.5) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }

        // The state is updated even when no listener is set, so a listener never receives the same
        // orientation twice in a row.
        if (mOrientation != orientation) {
            if (mListener != null) {
                mListener.orientationChanged(orientation);
            }
            mOrientation = orientation;
        }
    }

    public interface OnOrientationChangeListener {
        void orientationChanged(int orientation);
    }

    /**
     * 传感器精度变化
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
