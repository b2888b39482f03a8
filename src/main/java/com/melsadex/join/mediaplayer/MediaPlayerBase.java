package com.melsadex.join.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The engine behind a MediaPlayer2: one playback library (the platform player, ijkplayer, ExoPlayer,
 * the proxy or the native player) adapted to one set of calls. Each engine reports its events to the
 * listeners below with itself as the source; MediaPlayer2 re-sends them to the screens. Times are in
 * milliseconds. The engines come from several generations and name some calls differently; the
 * defaults here lead the names MediaPlayer2 calls (prepareAsync, getCurrentPosition, seekTo(long), the
 * timeshift times) to each engine's own, and leave the calls an engine lacks empty.
 */
public abstract class MediaPlayerBase {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayerBase mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayerBase mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayerBase mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayerBase mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayerBase mp, int percent);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayerBase mp, int width, int height);
    }

    protected OnPreparedListener preparedListener;
    protected OnCompletionListener completionListener;
    protected OnErrorListener errorListener;
    protected OnInfoListener infoListener;
    protected OnBufferingUpdateListener bufferingUpdateListener;
    protected OnVideoSizeChangedListener videoSizeListener;

    /** Language of the audio track playing, and the name of the track chosen. */
    protected String currentLanguage = "";
    protected String currentTrackName = "";
    protected List<String> audioLanguages = new ArrayList<String>();
    protected List<String> subtitleLanguages = new ArrayList<String>();

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    public abstract void setDataSource(Context context, Uri uri) throws IOException;

    public abstract void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

    public abstract void setDataSource(String path) throws IOException;

    public abstract void setSurface(Surface surface);

    public abstract void setDisplay(SurfaceHolder holder);

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void release();

    public abstract void reset();

    public abstract void seekTo(int msec);

    public abstract boolean isPlaying();

    public abstract long getDuration();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void setVolume(float leftVolume, float rightVolume);

    /** Engines that prepare on their own (the proxy player) name this prepare(). */
    public void prepareAsync() {
        prepare();
    }

    public void prepare() {
    }

    public void seekTo(long msec) {
        seekTo((int) msec);
    }

    public long getPosition() {
        return 0;
    }

    public long getCurrentPosition() {
        return getPosition();
    }

    /** Start, end and present time of a timeshift window; 0 start and end when there is none. */
    public long getStartTime() {
        return getTimeshiftStartTime();
    }

    public long getTimeshiftStartTime() {
        return getTstvStartTime();
    }

    public long getTstvStartTime() {
        return 0;
    }

    public long getEndTime() {
        return getTimeshiftEndTime();
    }

    public long getTimeshiftEndTime() {
        return getTstvEndTime();
    }

    public long getTstvEndTime() {
        return 0;
    }

    public long getAbsolutePosition() {
        return getTimeshiftPresentTime();
    }

    public long getTimeshiftPresentTime() {
        return getTstvPresentTime();
    }

    public long getTstvPresentTime() {
        return getStartTime() + getCurrentPosition();
    }

    public void setAudioStreamType(int streamType) {
    }

    /** Engine options (prop id, value); the ExoPlayer engine calls them parameters. */
    public void setOption(int what, String value) {
    }

    public void setParameter(int what, String value) {
        setOption(what, value);
    }

    public void setOption(String name, boolean value) {
    }

    public String getBandwidthInfo(int type) {
        return null;
    }

    public void setVodServer(String server, int port) {
    }

    /** Swaps a live source in place; false when the engine cannot, and the caller opens it anew. */
    public boolean setLiveDataSource(String url) {
        return false;
    }

    public void setEventListener(Object listener) {
    }

    public void onEvent(int what, String msg) {
    }

    public void setMediaCodecEnabled(boolean enabled) {
    }

    public void setCacheSize(int cacheSize) {
    }

    public void setBufferSize(int bufferSize) {
        setCacheSize(bufferSize);
    }

    public void setLooping(boolean looping) {
    }

    public void setScaleMode(int scaleMode) {
    }

    public void setAutoStart(boolean start) {
    }

    public void setSpeed(int speed) {
    }

    public void setHeadTime(int headInMills) {
    }

    public void selectTrack(int index) {
    }

    public void deselectTrack(int index) {
    }

    public List<Integer> getAudioTrackIndexes() {
        return null;
    }

    public List<Integer> getTracks() {
        return null;
    }

    public List<Integer> getTrackIds() {
        return null;
    }

    public List<Integer> getTrackList() {
        return null;
    }

    public String getTrackName(int index) {
        return null;
    }

    public String getTrackInfo(int index) {
        return null;
    }
}
