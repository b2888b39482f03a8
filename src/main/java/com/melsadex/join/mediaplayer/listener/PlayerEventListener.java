package com.melsadex.join.mediaplayer.listener;

/**
 * A listener slot of the movie screen; nothing in the program calls it yet.
 */
public interface PlayerEventListener {
}
