/*
 * Adapts the native PlayerEngine to the MediaPlayerBase interface. Setters only record the URL,
 * surface, holder and speed, and prepareAsync hands these to engine.open. Readiness, errors,
 * completion and buffering come back later as numeric engine events, which the constructor's
 * listener maps onto the inherited Android-style listeners. Playback commands forward to the
 * engine and keep a local playing flag and the holder's keep-screen-on state in step. The volume,
 * option, track and size calls do nothing or return null or 0.
 */
package com.melsadex.join.homed.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.melsadex.join.mediaplayer.MediaPlayerBase;

import java.util.List;
import java.util.Map;

public class HomedPlayer extends MediaPlayerBase {

    static final String TAG = "HomedPlayer";

    /**
     * Created once per player in the constructor; each engine builds its own MProtocol native
     * instance.
     */
    PlayerEngine engine;

    String mediaUrl;

    /**
     * Tracks the last command issued rather than querying the engine. start and both seekTo
     * overloads set it; pause, stop, release and reset clear it.
     */
    boolean playing = false;

    Surface surface;
    SurfaceHolder surfaceHolder;

    /**
     * Passed to engine.open, so a value set by setSpeed takes effect only at the next
     * prepareAsync.
     */
    private int speed = 3;

    public HomedPlayer() {
        engine = new PlayerEngine();
        // The engine delivers events through a main-looper Handler, so these listener calls run on
        // the main thread.
        engine.setListener(new PlayerEngine.EventListener() {
            @Override
            public void onEvent(int what, int arg1, String content) {
                Log.d(TAG, "onMessage what = " + what + ", otp=" + arg1 + ",s=" + content);
                switch (what) {
                    case 5202:
                        if (preparedListener != null)
                            preparedListener.onPrepared(HomedPlayer.this);
                        break;
                    case 5203:
                    // Both event codes reach onError, with the code as what and the engine's arg1
                    // as extra.
                    case 5225:
                        if (errorListener != null)
                            errorListener.onError(HomedPlayer.this, what, arg1);
                        break;
                    case 5210:
                        if (completionListener != null)
                            completionListener.onCompletion(HomedPlayer.this);
                        break;
                    case 5222:
                        // 值为100时上报 702, 否则上报 701
                        if (infoListener != null) {
                            // arg1 is also passed through unchanged as the extra value.
                            infoListener.onInfo(HomedPlayer.this,
                                    arg1 == 100 ? MediaPlayer.MEDIA_INFO_BUFFERING_END : MediaPlayer.MEDIA_INFO_BUFFERING_START,
                                    arg1);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {

    }

    @Override
    public void setOption(int what, String value) {

    }

    @Override
    public void setAutoStart(boolean start) {

    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        mediaUrl = uri.toString();
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> map) {
        mediaUrl = uri.toString();
    }

    @Override
    public void setDataSource(String path) {
        mediaUrl = path;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        // The engine reports whole seconds scaled to milliseconds, so the position moves in 1000
        // ms steps.
        return engine.getElapsed();
    }

    @Override
    public void seekTo(int msec) {
        // The engine truncates to whole seconds; for example, 65400 ms seeks to second 65.
        engine.seek(msec);
        playing = true;
    }

    @Override
    public long getDuration() {
        return engine.getDuration();
    }

    @Override
    public String getTrackInfo(int index) {
        return null;
    }

    @Override
    public void selectTrack(int index) {

    }

    @Override
    public List<Integer> getTrackList() {
        return null;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void seekTo(long msec) {
        engine.seek(msec);
        playing = true;
    }

    @Override
    public void setSpeed(int headInMills) {
        speed = headInMills;
    }


    @Override
    public void setHeadTime(int headInMills) {

    }

    @Override
    public void prepareAsync() {
        // Without a URL and either a Surface or a SurfaceHolder, nothing is opened and nothing is
        // reported.
        if (mediaUrl != null && (surface != null || surfaceHolder != null)) {
            // A Surface set directly takes precedence over the holder's surface.
            engine.open(mediaUrl, surface == null ? surfaceHolder.getSurface() : surface, speed);
            if (surfaceHolder != null)
                surfaceHolder.setKeepScreenOn(true);
        }
    }

    @Override
    public void pause() {
        engine.pause();
        playing = false;
    }

    @Override
    public void start() {
        engine.play();
        playing = true;
        if (surfaceHolder != null)
            surfaceHolder.setKeepScreenOn(true);
    }

    @Override
    public void stop() {
        engine.stop();
        playing = false;
        if (surfaceHolder != null)
            surfaceHolder.setKeepScreenOn(false);
    }

    @Override
    public void release() {
        // Exits the native instance and turns off keep-screen-on for the holder.
        engine.release();
        playing = false;
        if (surfaceHolder != null)
            surfaceHolder.setKeepScreenOn(false);
    }

    @Override
    public void reset() {
        // Only closes the stream; the URL, surfaces and speed stay set, so prepareAsync can reopen
        // the same source.
        engine.close();
        playing = false;
    }

    @Override
    public long getTstvStartTime() {
        // The time-shift bounds come from the engine already converted from seconds to
        // milliseconds.
        return engine.getTstvStartTime();
    }

    @Override
    public long getTstvPresentTime() {
        return engine.getTstvPresentTime();
    }

    @Override
    public long getTstvEndTime() {
        return engine.getTstvEndTime();
    }
}
