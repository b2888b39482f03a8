/*
 * Stand-in for ijkplayer's IjkMediaPlayer (the iPanel build of tv.danmaku.ijk, which no registry serves).
 * Not a renderer: it decodes and draws nothing. prepareAsync opens an http source once for its headers
 * (Media-Duration, x-Timeshift_Range, in seconds, as the platform's streams send them) and reports
 * prepared, or an error when the source cannot be opened; start, pause and seek move a position over
 * that duration on the clock, and reaching its end reports completion. Like the iPanel build, times
 * are in seconds. Events arrive on the main thread.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private String path;
    private Map<String, String> headers;
    /** Raised by reset and release, so a probe still running for an old source is dropped. */
    private int generation;
    private boolean prepared;
    private boolean playing;
    private boolean started;
    private long durationMs;
    private long positionMs;
    private long playingSinceMs;
    private long tstvStart;
    private long tstvEnd;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            playing = false;
            if (completionListener != null) completionListener.onCompletion(IjkMediaPlayer.this);
        }
    };

    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    public void setDataSource(Context context, Uri uri) {
        setDataSource(context, uri, null);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        this.path = uri.toString();
        this.headers = headers;
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setSurface(Surface surface) {
    }

    public void prepareAsync() {
        final int probe = generation;
        final String source = path;
        new Thread() {
            @Override
            public void run() {
                IOException failure = null;
                try {
                    readHeaders(source);
                } catch (IOException e) {
                    failure = e;
                }
                final IOException error = failure;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (probe != generation) return;
                        if (error != null) {
                            if (errorListener != null) errorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                            return;
                        }
                        prepared = true;
                        if (preparedListener != null) preparedListener.onPrepared(IjkMediaPlayer.this);
                    }
                });
            }
        }.start();
    }

    private void readHeaders(String source) throws IOException {
        if (source == null || !source.startsWith("http")) return;
        HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
        try {
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (conn.getResponseCode() >= 400) throw new IOException("response " + conn.getResponseCode());
            String duration = conn.getHeaderField("Media-Duration");
            durationMs = duration != null ? Long.parseLong(duration.trim()) * 1000 : 0;
            String range = conn.getHeaderField("x-Timeshift_Range");
            if (range != null && range.indexOf('-') > 0) {
                tstvStart = Long.parseLong(range.substring(0, range.indexOf('-')).trim());
                tstvEnd = Long.parseLong(range.substring(range.indexOf('-') + 1).trim());
            }
        } catch (NumberFormatException e) {
            throw new IOException(e);
        } finally {
            conn.disconnect();
        }
    }

    private long positionNow() {
        long pos = positionMs + (playing ? SystemClock.elapsedRealtime() - playingSinceMs : 0);
        return durationMs > 0 ? Math.min(pos, durationMs) : pos;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (playing && durationMs > 0) handler.postDelayed(completion, durationMs - positionNow());
    }

    @Override
    public void start() {
        if (!prepared || playing) return;
        playingSinceMs = SystemClock.elapsedRealtime();
        playing = true;
        scheduleCompletion();
        if (!started) {
            started = true;
            if (infoListener != null) infoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    public void pause() {
        positionMs = positionNow();
        playing = false;
        handler.removeCallbacks(completion);
    }

    public void stop() {
        pause();
    }

    public void reset() {
        pause();
        generation++;
        prepared = false;
        started = false;
        positionMs = 0;
        durationMs = 0;
        tstvStart = 0;
        tstvEnd = 0;
    }

    public void release() {
        reset();
        preparedListener = null;
        completionListener = null;
        errorListener = null;
        infoListener = null;
    }

    /** Seconds. */
    public void seekTo(long position) {
        positionMs = Math.max(0, position * 1000);
        if (durationMs > 0) positionMs = Math.min(positionMs, durationMs);
        playingSinceMs = SystemClock.elapsedRealtime();
        scheduleCompletion();
    }

    public long getCurrentPosition() {
        return positionNow() / 1000;
    }

    public long getDuration() {
        return durationMs / 1000;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setVolume(float left, float right) {
    }

    public void selectTrack(int track) {
    }

    /** Nothing is demuxed, so there are no tracks. */
    public IjkTrackInfo[] getTrackInfo() {
        return new IjkTrackInfo[0];
    }

    public Object getMediaInfo() {
        return null;
    }

    /** Points the source at another VOD server (host and port). */
    public void changeVodServer(String server, int port) {
        if (path != null && path.startsWith("http")) {
            Uri uri = Uri.parse(path);
            path = uri.buildUpon().encodedAuthority(server + ":" + port).build().toString();
        }
    }

    /** Swaps a live source in place, playing on from its start. */
    public void changeDataSource(String url) {
        path = url;
        positionMs = 0;
        playingSinceMs = SystemClock.elapsedRealtime();
    }

    /** Nothing is downloaded, so no bandwidth is measured. */
    public String getPropertyBandwidthInfo() {
        return null;
    }

    public long getTSTVStartTime() {
        return tstvStart;
    }

    public long getTSTVPresentTime() {
        return tstvStart + getCurrentPosition();
    }

    public long getTSTVEndTime() {
        return tstvEnd;
    }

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
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }
}
