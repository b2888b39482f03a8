package com.melsadex.join.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.melsadex.join.homed.proxy.LoopbackSource;
import com.melsadex.join.homed.proxy.ProxyMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The player the screens get from PlayerFactory, driven through a stream's whole play. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayer2Test {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private LoopbackSource source;

    private MediaPlayer2 open(String url) throws Exception {
        final MediaPlayer2 mp = PlayerFactory.create();
        mp.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 p) {
                assertSame(mp, p);
                events.add("prepared");
            }
        });
        mp.setOnCompletionListener(new MediaPlayer2.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer2 p) {
                events.add("completed");
            }
        });
        mp.setDataSource(context, Uri.parse(url));
        mp.prepareAsync();
        for (int i = 0; i < 500 && !events.contains("prepared"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("[prepared]", events.toString());
        return mp;
    }

    private static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @After
    public void stopSource() {
        if (source != null) source.stop();
    }

    @Test
    public void platformStreamPlaysThroughTheProxyPausesSeeksAndCompletes() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaPlayer2 mp = open("http://127.0.0.1:9/vod/2.ts?playtype=demand&playtoken=t2");
        assertTrue(mp.player instanceof ProxyMediaPlayer);
        assertEquals(10000, mp.getDuration());

        mp.start();
        play(2000);
        assertTrue(mp.isPlaying());
        assertEquals(2000, mp.getCurrentPosition());

        mp.pause();
        play(1000);
        assertFalse(mp.isPlaying());
        assertEquals(2000, mp.getCurrentPosition());

        // the proxy reopens the stream at 5 s, and the player goes on from there
        mp.seekTo(5000);
        play(0);
        assertTrue(mp.isPlaying());
        assertEquals(5000, mp.getCurrentPosition());

        play(10000);
        assertEquals("[prepared, completed]", events.toString());
        mp.release();
    }

    @Test
    public void httpStreamPlaysThroughExoPlayerOverTheDurationItsSourceGives() throws Exception {
        source = new LoopbackSource(1024, 6);
        MediaPlayer2 mp = open(source.url("/live/3.ts?protocol=http"));
        assertTrue(mp.player instanceof com.google.android.exoplayer.b.a.ExoMediaPlayer);
        assertEquals(6000, mp.getDuration());

        mp.start();
        play(1500);
        assertTrue(mp.isPlaying());
        assertEquals(1500, mp.getCurrentPosition());

        mp.seekTo(4000);
        mp.pause();
        play(1000);
        assertEquals(4000, mp.getCurrentPosition());

        mp.start();
        play(2000);
        assertEquals("[prepared, completed]", events.toString());
        mp.release();
    }
}
