package com.melsadex.join.homed.mobile.widget;

/**
 * Part of the movie player screen that the screen declares but does not call.
 */
public class PlayerControlPanel {
}
