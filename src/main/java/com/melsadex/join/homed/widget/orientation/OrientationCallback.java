package com.melsadex.join.homed.widget.orientation;

/**
 * Told by OrientationSensorListener each time the way the phone is held changes. A player turns
 * to full screen on landscape and back on portrait; the other turns are optional.
 */
public interface OrientationCallback {

    void onPortrait();

    void onLandscape();

    default void onReverseLandscape() {
    }

    default void onReversePortrait() {
    }

    /** The phone lies flat, so no way of holding it can be told. */
    default void onFlat() {
    }
}
