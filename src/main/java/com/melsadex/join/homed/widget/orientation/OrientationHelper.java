package com.melsadex.join.homed.widget.orientation;

/**
 * Accelerometer listener for a screen that implements OrientationListener (the VOD player's
 * name for OrientationDetector).
 */
public class OrientationHelper extends OrientationDetector {

    public OrientationHelper(OrientationListener listener) {
        super(listener);
    }
}
