package com.melsadex.join.homed.widget.sensor;

import com.melsadex.join.homed.widget.orientation.OrientationCallback;

/**
 * Told by ShakeDetector when the phone is turned.
 */
public interface ShakeCallback extends OrientationCallback {
}
