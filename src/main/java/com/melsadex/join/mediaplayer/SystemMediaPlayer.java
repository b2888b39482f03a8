package com.melsadex.join.mediaplayer;

import android.net.Uri;

/**
 * A MediaPlayer2 that always plays through the platform player (SystemPlayer).
 */
public class SystemMediaPlayer extends MediaPlayer2 {
    @Override
    protected MediaPlayerBase createEngine(Uri uri) {
        return new SystemPlayer();
    }
}
