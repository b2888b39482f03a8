package com.melsadex.join.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The screens' video view: a start or seek asked for while preparing happens once prepared. */
@RunWith(RobolectricTestRunner.class)
public class VideoSurfaceTest {

    @Test
    public void localFileStartsWhenPreparedAndReportsBufferingAndCompletion() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4000, 300));
        final List<String> events = new ArrayList<>();
        VideoSurface view = new VideoSurface(RuntimeEnvironment.getApplication());
        view.setMediaController(new MediaController() {
            @Override
            public void onInfo(int what, int extra) {
                events.add("info " + what);
            }
        });
        view.setOnCompletionListener(mp -> events.add("completed"));

        view.setVideoURI(Uri.fromFile(new java.io.File("/sdcard/Movies/clip.mp4")));
        view.seekTo(1000);
        view.start();
        assertFalse(view.isPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(view.isPlaying());
        assertEquals(1000, view.getCurrentPosition());
        assertEquals(4000, view.getDuration());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(view.isPlaying());
        assertEquals("[info 701, info 702, completed]", events.toString());
    }
}
