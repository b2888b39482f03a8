package com.melsadex.join.homed.widget.orientation;

/**
 * Orientation callback of the players that treat both upside-down turns alike.
 */
public interface OrientationListener extends OrientationCallback {

    default void onReverseOrientation() {
    }

    @Override
    default void onReverseLandscape() {
        onReverseOrientation();
    }

    @Override
    default void onReversePortrait() {
        onReverseOrientation();
    }
}
