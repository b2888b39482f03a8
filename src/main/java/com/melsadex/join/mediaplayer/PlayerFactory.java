package com.melsadex.join.mediaplayer;

import android.net.Uri;

import com.melsadex.join.homed.proxy.ProxyMediaPlayer;
import com.melsadex.join.mediaplayer.ijk.IjkPlayerWrapper;
import com.melsadex.join.mediaplayer.ijk.TimeshiftPlayer;

/**
 * Hands out the players, and picks the engine for a source:
 * <ul>
 * <li>hls (stream type 4, protocol=hls or a .m3u8 path) and other http streams: the ExoPlayer engine;</li>
 * <li>platform streams that carry a playtype and a playtoken: through the local proxy, which
 * seeks by reopening the stream at a time (ProxyMediaPlayer, or TimeshiftPlayer when soft decoding);</li>
 * <li>rtsp, rtmp, udp and rtp, and any stream when soft decoding: ijkplayer;</li>
 * <li>files, content and resources: the platform player.</li>
 * </ul>
 */
public class PlayerFactory {
    public static final int STREAM_HTTP = 3;
    public static final int STREAM_HLS = 4;

    public static MediaPlayer2 create() {
        return new MediaPlayer2();
    }

    public static MediaPlayer2 createPlayer() {
        return create();
    }

    public static MediaPlayerBase createEngine(Uri uri, int streamType, boolean softDecoder) {
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        boolean http = scheme.equals("http") || scheme.equals("https");
        if (http && uri.getQueryParameter("playtype") != null && uri.getQueryParameter("playtoken") != null
                && streamType != STREAM_HLS && !isHls(uri)) {
            return softDecoder ? new TimeshiftPlayer() : new ProxyMediaPlayer();
        }
        if (softDecoder || scheme.equals("rtsp") || scheme.equals("rtmp") || scheme.equals("udp") || scheme.equals("rtp")) {
            return new IjkPlayerWrapper();
        }
        if (http) {
            return new com.google.android.exoplayer.b.a.ExoMediaPlayer();
        }
        return new SystemPlayer();
    }

    static boolean isHls(Uri uri) {
        String path = uri.getLastPathSegment();
        return "hls".equalsIgnoreCase(uri.getQueryParameter("protocol")) || (path != null && path.endsWith(".m3u8"));
    }
}
