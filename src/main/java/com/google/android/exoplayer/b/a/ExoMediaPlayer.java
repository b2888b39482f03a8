/*
 * Adapts a DemoPlayer to the MediaPlayerBase interface, turning playback states into
 * MediaPlayer-style info, prepared, completion and error callbacks. setDataSource builds the
 * player on the main thread. A call from another thread is reposted there, tagged with a number
 * from openSequence, and each release or later open raises that number, so only the newest pending
 * open runs. After the first ready state, the player's timeshift headers map positions, seeks and
 * start and end times between the player's timeline and the stream's absolute one. The surface and
 * audio event listener stored before an open are applied to each new player.
 */
package com.google.android.exoplayer.b.a;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.extractor.TimeshiftHeaders;
import com.google.android.exoplayer.util.VerboseLogUtil;
import com.melsadex.join.mediaplayer.MediaPlayerBase;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class ExoMediaPlayer extends MediaPlayerBase {
    static final String logTag = ExoMediaPlayer.class.getSimpleName() ;
    /**
     * Current player. It is null before the first open and after release, and is replaced on every
     * open.
     */
    DemoPlayer player;
    /**
     * Last listener given to setEventListener, kept so that each later open can hand it to the new
     * player.
     */
    protected Object audioEventListener ;

    /**
     * Becomes true at a ready state, so onPrepared fires only for the first ready state after an
     * open.
     */
    boolean prepared = false ;

    /**
     * Headers read from the player at the first ready state. They drive the position mapping in
     * getCurrentPosition, seekTo, getStartTime and getEndTime.
     */
    TimeshiftHeaders timeshiftInfo ;

    /**
     * Buffer sizes passed to each DemoPlayer built in setDataSource. A change affects only later
     * opens.
     */
    public static int initialBufferMs = 1500 ;
    public static int bufferMs = 1500 ;
    public static long timeoutSec = 120 ;
    /** Seconds a plain timeshift starts behind the live end of its window (read by StreamInfo). */
    public static int timeshiftBehindLiveSec ;

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> map) {
        Log.d(logTag, "open url=" + uri );
        boolean isMainThread = Thread.currentThread() == Looper.getMainLooper().getThread() ;
        // Holding the openSequence lock keeps the sequence check, the release and the build of the
        // new player in one step against release() called from other threads.
        synchronized(openSequence) {
            if (!isMainThread) {
                // Tags this request. The posted runnable drops itself if any open or release has
                // moved the counter since. For example, two background opens tagged 1 and 2, both
                // still queued, leave only 2 to run.
                final long sequence = openSequence.addAndGet(1);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(openSequence.get() != sequence) {
                            return ;
                        }
                        // This runs on the main thread, so the re-entry takes the direct branch.
                        setDataSource(context, uri, map);
                    }
                });
                return ;
            }
            VerboseLogUtil.setEnableAllTags(true);
            // Any earlier player is released first. This also raises the sequence, so an open still
            // posted to the main looper is dropped.
            release();

            // A stream counts as HLS when its query has protocol=hls in any letter case, or its
            // last path segment ends in .m3u8. Every other stream goes to the extractor builder,
            // which is the only one given the header map.
            boolean hasLastDot = uri != null && (uri.getLastPathSegment() != null && uri.getLastPathSegment().endsWith(".m3u8")) ;
            boolean isHls = uri != null && (("hls".equalsIgnoreCase(uri.getQueryParameter("protocol")) || hasLastDot)) ;
            DemoPlayer.RendererBuilder rendererBuilder ;
            if(isHls)
                rendererBuilder = new HlsRendererBuilder(context, "EXAMPLE PLAYER", uri.toString());
            else
                rendererBuilder = new ExtractorRendererBuilder(context, "EXAMPLE PLAYER", uri, map);

            // Reset so that the new player's first ready state fires onPrepared.
            prepared = false ;

            player = new DemoPlayer(rendererBuilder, initialBufferMs, bufferMs) ;
            String startDate = uri != null ? uri.getQueryParameter("starttime") : null ;
            if(startDate != null) {
                try {
                    startTimeFormat.parse(startDate).getTime();

                } catch (Exception e) {

                }
            }

            player.addListener(new DemoPlayer.Listener() {
                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                    Log.d(logTag, "onVideoSizeChanged w=" + width + ", h=" + height +
                            ", rotation=" + unappliedRotationDegrees + ", ratio=" + pixelWidthHeightRatio);
                }

                @Override
                public void onStateChanged(boolean playWhenReady, int playbackState) {
                    Log.d(logTag, "onStateChanged playWhenReady=" + playWhenReady + ", playbackState=" + playbackState);

                    switch(playbackState) {
                        // The buffering state starts buffering and the ready state ends it.
                        case ExoPlayer.STATE_BUFFERING:
                            if(infoListener != null)
                                infoListener.onInfo(ExoMediaPlayer.this, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                            break ;
                        case ExoPlayer.STATE_READY:
                            if(infoListener != null)
                                infoListener.onInfo(ExoMediaPlayer.this, MediaPlayer.MEDIA_INFO_BUFFERING_END, 100);
                            break ;
                    }
                    // Without a prepared listener, neither prepared nor timeshiftInfo is set here.
                    // The headers are read after onPrepared returns, so during that callback
                    // getStartTime and getCurrentPosition do not use them yet.
                    if(playbackState == ExoPlayer.STATE_READY && preparedListener != null) {
                        if(!prepared && player != null) {
                            preparedListener.onPrepared(ExoMediaPlayer.this);
                            timeshiftInfo = player.getTimeshiftHeaders() ;
                            Log.d(logTag, "onPrepared, homedHeaders=" + timeshiftInfo);
                            if(timeshiftInfo != null && "timeshift".equals(timeshiftInfo.transferType)) {
                                Log.d(logTag, "timeshift info: startS = " + timeshiftInfo.startSeconds + ", endS=" + timeshiftInfo.endSeconds);
                            }
                        }
                        prepared = true;
                    }

                    // Only the buffering, ready and ended states produce callbacks.
                    if(playbackState == ExoPlayer.STATE_ENDED && completionListener != null)
                        completionListener.onCompletion(ExoMediaPlayer.this);
                }

                @Override
                public void onError(Exception e) {
                    Log.e(logTag, "onError " + e, e);
                    // Every player error reaches the error listener as what -1 and extra -1. The
                    // exception itself is only logged.
                    if(errorListener != null)
                        errorListener.onError(ExoMediaPlayer.this, -1, -1);
                }
            });

            // Each open gets a new EventLogger session, which release ends.
            eventListener = new EventLogger();
            eventListener.startSession();

            // A listener given earlier through setEventListener is handed to the new player before
            // player.prepare() runs.
            if(audioEventListener instanceof MediaCodecAudioTrackRenderer.EventListener) {
                player.audioListener = (MediaCodecAudioTrackRenderer.EventListener) audioEventListener ;
            }

            player.addListener(eventListener);
            player.setInternalErrorListener(eventListener);
            player.setInfoListener(eventListener);
            // Playback begins only once a surface is known, either set here or supplied later
            // through setSurface.
            player.prepare();
            if(surface != null) {
                player.setSurface(surface);
                player.setPlayWhenReady(true);
            }
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        setDataSource(context, uri, null);
    }

    @Override
    public void setDataSource(String path) {
        // CurrentApplication.getApplication() may return null when called off the main thread and the main looper
        // takes more than 500 ms.
        setDataSource(CurrentApplication.getApplication(), Uri.parse(path), null);
    }

    /**
     * The listener is stored whatever its type. Only a MediaCodecAudioTrackRenderer.EventListener
     * reaches a player, either the current one now or a new one at the next open.
     */
    @Override
    public void setEventListener(Object listener) {
        audioEventListener = listener ;
        if (player != null && listener instanceof MediaCodecAudioTrackRenderer.EventListener) {
            player.audioListener = (MediaCodecAudioTrackRenderer.EventListener) listener ;
        }
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        setSurface(surfaceHolder.getSurface());
    }

    /**
     * Last surface given. It is kept across release, so each new player in setDataSource receives
     * it.
     */
    Surface surface ;
    @Override
    public void setSurface(Surface surface) {
        // Giving a surface also sets play-when-ready, so this call starts playback whenever a
        // player exists.
        this.surface = surface ;
        if (player != null) {
            player.setSurface(surface);
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void pause() {

        if (player != null) {
            player.getPlayerControl().pause();
        }

    }

    @Override
    public void start() {
        if (player != null) {
            player.getPlayerControl().start();
        }
    }

    /**
     * Posts open requests made off the main thread onto the main looper.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts opens and releases, and also serves as the lock shared by setDataSource and release.
     */
    AtomicLong openSequence = new AtomicLong() ;

    @Override
    public void release() {
        synchronized (openSequence) {
            // Raised even when there is no player, so any open still posted to the main looper is
            // dropped.
            openSequence.incrementAndGet();
            if(null == player)
                return;
            // Held in a local because the field is cleared below, possibly before the thread runs.
            final DemoPlayer playerToRelease = player ;
            // the player is released off the calling thread
            new Thread() {
                @Override
                public void run() {
                    playerToRelease.release();
                }
            }.start();
            player = null ;
            if(eventListener != null) {
                eventListener.endSession();
                eventListener = null ;
            }
        }
    }

    /**
     * Only pauses. The player and its position stay, unlike with release or reset.
     */
    @Override
    public void stop() {
        if (player != null) {
            player.getPlayerControl().pause();
        }
    }

    EventLogger eventListener ;

    @Override
    public boolean isPlaying() {
        if (player != null) {
            return player.getPlayerControl().isPlaying();
        }

        return false;
    }

    @Override
    public long getDuration() {
        if (player != null) {
            return player.getPlayerControl().getDuration();
        }

        // Returns 0 when there is no player. getCurrentPosition does the same.
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (player != null) {
            long real = player.getPlayerControl().getCurrentPosition();
            // This shifts the player position by getLiveOffsetUs()/1000 - getPtsStartUs()/1000. For
            // example, real 5000 with getPtsStartUs() 2000000 and getLiveOffsetUs() 10000000 gives
            // 5000 - 2000 + 10000 = 13000. seekTo applies the reverse shift.
            return (timeshiftInfo != null && timeshiftInfo.plainTimeshift) ?
                    real - timeshiftInfo.getPtsStartUs() / 1000 + timeshiftInfo.getLiveOffsetUs() / 1000 : real;
        }

        return 0;
    }

    @Override
    public void seekTo(long positionMs) {
        Log.d(logTag, "seekTo postionMs=" + positionMs);
        // Without a player the seek is dropped, not kept for later.
        if (player != null) {
            if(timeshiftInfo != null && "timeshift".equals(timeshiftInfo.transferType)) {
                // An absolute target past the start (startSeconds) is made relative to it. For
                // example, startSeconds 1000 and positionMs 1005000 give 5000.
                if(timeshiftInfo.startSeconds > 0 && positionMs > timeshiftInfo.startSeconds * 1000)
                    positionMs -= timeshiftInfo.startSeconds * 1000 ;
                // This applies the reverse of the shift in getCurrentPosition. For example, 13000
                // with getPtsStartUs() 2000000 and getLiveOffsetUs() 10000000 gives 13000 + 2000 -
                // 10000 = 5000.
                if(timeshiftInfo.plainTimeshift)
                    positionMs = positionMs + timeshiftInfo.getPtsStartUs() / 1000 - timeshiftInfo.getLiveOffsetUs() / 1000 ;
            }
            player.seekTo(positionMs);
        }
    }

    @Override
    public long getStartTime() {
        // startSeconds and endSeconds are multiplied by 1000 to give milliseconds. The same goes for getEndTime.
        if(timeshiftInfo != null)
            return timeshiftInfo.startSeconds * 1000 ;
        else
            return super.getStartTime();
    }

    /**
     * Adds the start time in ms to the mapped position. For example, startSeconds 1000 and
     * position 5000 give 1005000. Without headers, the start comes from MediaPlayerBase.
     */
    @Override
    public long getAbsolutePosition() {
        return getStartTime() + getCurrentPosition();
    }

    @Override
    public long getEndTime() {
        if(timeshiftInfo != null)
            return timeshiftInfo.endSeconds * 1000 ;
        else
            return super.getEndTime();
    }

    /**
     * Empty because setDataSource already prepares the player.
     */
    @Override
    public void prepareAsync() {

    }

    @Override
    public void reset() {
        // Same as release. The stored surface and audio listener survive for the next open.
        release();
    }

    @Override
    public void setParameter(int what, String value) {

    }

    @Override
    public void setLooping(boolean looping) {

    }

    /**
     * Track and video size queries are not served here. Callers get null or 0.
     */
    @Override
    public List<Integer> getTracks() {
        return null;
    }

    @Override
    public String getTrackName(int index) {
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
    public void selectTrack(int index) {

    }

    @Override
    public void deselectTrack(int index) {

    }

    @Override
    public void setAudioStreamType(int streamType) {

    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {

    }

    @Override
    public void seekTo(final int positionMs) {
        // Widens to long so the seek goes through the timeshift-aware mapping.
        seekTo((long)positionMs);
    }

    /**
     * Pattern used to parse the starttime query parameter in setDataSource.
     */
    private static SimpleDateFormat startTimeFormat= new SimpleDateFormat("yyyyMMddHHmmss") ;

}
