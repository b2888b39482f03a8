package com.melsadex.join.homed.mobile;

/**
 * One program kept for offline viewing. status: 0 waiting, 1 downloading, 2 done, 3 paused,
 * -1 failed. priority: 1 the task being fetched, 0 waiting its turn, -1 its play address must be
 * asked for again (PlaybackUrlResolver.refreshPlayUrl).
 */
public class DownloadTask {
    /** The program's id (a video, or an event watched back). */
    public long id;
    /** 2 a video, 4 an event. */
    public int type;
    /** The program's detail as the server sent it (VideoDetail or EventDetail JSON). */
    public String content;
    public String rate;
    public String url;
    public String filePath;
    public int status;
    public int priority;
    public int progress;
    public long totalBytes;
    public long downloadedBytes;
    /** Where playback of the file stopped, seconds; -1 when it was played to the end. */
    public long playTime;
}
