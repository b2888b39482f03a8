package com.melsadex.join.homed.widget;

import com.melsadex.join.homed.widget.orientation.OrientationCallback;

/**
 * Holder of the movie player's orientation callback type.
 */
public class OrientationHelper {

    public interface OnOrientationListener extends OrientationCallback {
    }
}
