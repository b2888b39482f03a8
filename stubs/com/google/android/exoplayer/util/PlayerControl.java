/*
 * Stand-in for the vendor fork's PlayerControl (ExoPlayer r1 util.PlayerControl, members shortened):
 * a() position and b() duration in milliseconds (0 while unknown), c() playing, d() pause, e() start.
 */
package com.google.android.exoplayer.util;

import com.google.android.exoplayer.ExoPlayer;

public class PlayerControl {
    private final ExoPlayer player;

    public PlayerControl(ExoPlayer player) {
        this.player = player;
    }

    public long a() {
        return player.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0 : player.getCurrentPosition();
    }

    public long b() {
        return player.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0 : player.getDuration();
    }

    public boolean c() {
        return player.getPlayWhenReady();
    }

    public void d() {
        player.setPlayWhenReady(false);
    }

    public void e() {
        player.setPlayWhenReady(true);
    }
}
