package com.melsadex.join.homed.widget.orientation;

/**
 * Orientation callback of the live player's controller.
 */
public interface OrientationChangeListener extends OrientationCallback {
}
