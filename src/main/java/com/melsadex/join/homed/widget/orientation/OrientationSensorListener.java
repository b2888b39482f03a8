package com.melsadex.join.homed.widget.orientation;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Accelerometer listener that works out how the phone is held and tells the callback when that
 * changes. Register it with the SensorManager for Sensor.TYPE_ACCELEROMETER.
 */
public class OrientationSensorListener implements SensorEventListener {

    static final int PORTRAIT = 0;
    static final int LANDSCAPE = 1;
    static final int REVERSE_PORTRAIT = 2;
    static final int REVERSE_LANDSCAPE = 3;
    static final int FLAT = 4;

    private final OrientationCallback callback;
    private int current = -1;

    public OrientationSensorListener(OrientationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int orientation = orientationOf(event.values[0], event.values[1], event.values[2]);
        if (orientation == current || callback == null) {
            return;
        }
        current = orientation;
        switch (orientation) {
            case PORTRAIT:
                callback.onPortrait();
                break;
            case LANDSCAPE:
                callback.onLandscape();
                break;
            case REVERSE_PORTRAIT:
                callback.onReversePortrait();
                break;
            case REVERSE_LANDSCAPE:
                callback.onReverseLandscape();
                break;
            default:
                callback.onFlat();
                break;
        }
    }

    /**
     * x, y, z are the accelerometer readings (gravity points down the y axis when the phone is
     * held upright). The phone counts as flat while gravity lies mostly along z; otherwise the
     * angle of gravity in the screen plane picks one of four 90 degree sectors.
     */
    static int orientationOf(float x, float y, float z) {
        if ((x * x + y * y) * 4 < z * z) {
            return FLAT;
        }
        // 0 degrees: upright; 90: turned left (top to the left); 180: upside down; 270: turned right.
        int angle = (int) Math.round(Math.toDegrees(Math.atan2(x, y)));
        if (angle < 0) {
            angle += 360;
        }
        if (angle >= 45 && angle < 135) {
            return LANDSCAPE;
        } else if (angle >= 135 && angle < 225) {
            return REVERSE_PORTRAIT;
        } else if (angle >= 225 && angle < 315) {
            return REVERSE_LANDSCAPE;
        }
        return PORTRAIT;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
