/*
 * Stand-in for ExoPlayer r1's PlayerControl (vendor fork, not served): getCurrentPosition() and
 * getDuration() in milliseconds (0 while unknown), isPlaying(), pause(), start().
 */
package com.google.android.exoplayer.util;

import com.google.android.exoplayer.ExoPlayer;

public class PlayerControl {
    private final ExoPlayer player;

    public PlayerControl(ExoPlayer player) {
        this.player = player;
    }

    public long getCurrentPosition() {
        return player.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0 : player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0 : player.getDuration();
    }

    public boolean isPlaying() {
        return player.getPlayWhenReady();
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    public void start() {
        player.setPlayWhenReady(true);
    }
}
