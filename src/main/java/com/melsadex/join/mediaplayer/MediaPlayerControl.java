package com.melsadex.join.mediaplayer;

/**
 * What a MediaController drives: the video view that plays. Times are in milliseconds.
 */
public interface MediaPlayerControl {
    void start();

    void pause();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long msec);

    boolean isPlaying();

    int getBufferPercentage();

    /** Seeks to a time of the stream: for timeshift an absolute time (start time plus offset). */
    default void seekToTime(long time) {
        seekTo(time);
    }
}
