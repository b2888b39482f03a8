package com.melsadex.join.homed.widget.sensor;

import com.melsadex.join.homed.widget.orientation.OrientationSensorListener;

/**
 * Accelerometer listener that tells a ShakeCallback how the phone is turned.
 */
public class ShakeDetector extends OrientationSensorListener {

    public ShakeDetector(ShakeCallback callback) {
        super(callback);
    }
}
