package com.melsadex.join.mediaplayer;

/**
 * Told when a player has played its source to the end.
 */
public interface OnCompletionListener {
    void onCompletion(MediaPlayer2 mp);
}
