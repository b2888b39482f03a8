package com.melsadex.join.homed.widget.orientation;

/**
 * Accelerometer listener for a screen that implements OrientationListener.
 */
public class OrientationDetector extends OrientationSensorListener {

    public OrientationDetector(OrientationListener listener) {
        super(listener);
    }
}
