package com.melsadex.join.homed.widget;

/**
 * Holder of the role the VOD player screen takes for choosing poster images.
 */
public class ImageSelector {

    public interface OnImageSelectListener {
    }
}
