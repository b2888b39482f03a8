package com.melsadex.join.homed.widget.fullscreen;

/**
 * A player screen that can be asked to go full screen.
 */
public interface FullscreenListener {

    void onFullscreen();
}
