package com.melsadex.join.homed.mobile.widget.MP3player;

/**
 * One timed line of a song's lyrics: when it starts, in milliseconds, and its text.
 */
public class MusicTrack {

    public long time;
    public String text;

    public MusicTrack(long time, String text) {
        this.time = time;
        this.text = text;
    }
}
