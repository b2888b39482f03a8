package com.melsadex.mobile.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.mobile.music.MusicPlayerManager;
import com.melsadex.mobile.music.MusicTestEnv;
import com.melsadex.mobile.music.R;
import com.melsadex.mobile.music.service.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import platform.server.PlatformServer;

/** An album picked in the song lists plays in the player screen through the music service, track after track. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class SongListActivityTest {
    private PlatformServer server;
    private ServiceController<MusicService> service;

    @Before
    public void setUp() throws Exception {
        server = MusicTestEnv.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300_000, 0));
    }

    @After
    public void tearDown() {
        service.destroy();
        MusicPlayerManager.getInstance().reset();
        server.close();
    }

    @Test
    public void anAlbumPlaysTrackAfterTrack() {
        SongListActivity songs = Robolectric.setupActivity(SongListActivity.class);
        ListView albums = songs.findViewById(R.id.songlist);
        MusicTestEnv.waitFor(() -> albums.getAdapter() != null);
        assertEquals(3, albums.getAdapter().getCount());
        albums.performItemClick(null, 1, 0);
        MusicTestEnv.waitFor(() -> shadowOf(songs).peekNextStartedActivity() != null);

        Intent open = shadowOf(songs).getNextStartedActivity();
        assertEquals("3100102", open.getStringExtra("musicid"));
        service = MusicTestEnv.bindService(songs);
        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class, open).setup().get();

        MusicTestEnv.waitFor(() -> MusicTestEnv.playing(service.get(), server, "3100102"));
        assertEquals("夏夜", ((TextView) player.findViewById(R.id.music_title)).getText().toString());
        MusicTestEnv.waitFor(() -> MusicPlayerManager.getInstance().getMediaUrl().contains("夏夜的星星"));

        player.findViewById(R.id.music_next).performClick();
        MusicTestEnv.waitFor(() -> MusicTestEnv.playing(service.get(), server, "3100103"));
        assertEquals("海风", ((TextView) player.findViewById(R.id.music_title)).getText().toString());
    }

    @Test
    public void theNextTrackKeepsPlayingWhenThePlayerComesBack() {
        ActivityController<MusicPlayerActivity> player = playSecondAlbum();

        player.get().findViewById(R.id.music_next).performClick();
        MusicTestEnv.waitFor(() -> MusicTestEnv.playing(service.get(), server, "3100103"));
        // the screen turns off and on
        player.pause().resume();
        assertEquals("3100103", MusicPlayerManager.getInstance().getCurrentId());
    }

    @Test
    public void anAlbumWithoutTracksOpensNothingAndTheNextOnePlays() {
        PlatformServer.Handler album = server.handler("/media/album/get_info");
        server.route("/media/album/get_info", r -> {
            JsonObject answer = (JsonObject) album.handle(r);
            if (r.param("albumid", "").equals("5002")) {
                answer.add("music_list", new JsonArray());
            }
            return answer;
        });
        SongListActivity songs = Robolectric.setupActivity(SongListActivity.class);
        ListView albums = songs.findViewById(R.id.songlist);
        MusicTestEnv.waitFor(() -> albums.getAdapter() != null);
        albums.performItemClick(null, 1, 0);
        albums.performItemClick(null, 0, 0);
        MusicTestEnv.waitFor(() -> shadowOf(songs).peekNextStartedActivity() != null);

        Intent open = shadowOf(songs).getNextStartedActivity();
        assertEquals("3100101", open.getStringExtra("musicid"));
        assertEquals(1, MusicPlayerManager.getInstance().getPlayList().size());
        service = MusicTestEnv.bindService(songs);
        Robolectric.buildActivity(MusicPlayerActivity.class, open).setup();
        MusicTestEnv.waitFor(() -> MusicTestEnv.playing(service.get(), server, "3100101"));
    }

    @Test
    public void anotherAppTakingTheSoundPausesTheMusicUntilPlayIsTapped() {
        MusicPlayerActivity player = playSecondAlbum().get();

        AudioManager audio = (AudioManager) service.get().getSystemService(Context.AUDIO_SERVICE);
        ShadowAudioManager.AudioFocusRequest held = shadowOf(audio).getLastAudioFocusRequest();
        held.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(MusicTestEnv.playing(service.get(), server, "3100102"));
        player.findViewById(R.id.music_pause).performClick();
        assertTrue(MusicTestEnv.playing(service.get(), server, "3100102"));
        assertNotSame(held, shadowOf(audio).getLastAudioFocusRequest());
    }

    /** The second album tapped in the song lists, until the player screen plays its first track. */
    private ActivityController<MusicPlayerActivity> playSecondAlbum() {
        SongListActivity songs = Robolectric.setupActivity(SongListActivity.class);
        ListView albums = songs.findViewById(R.id.songlist);
        MusicTestEnv.waitFor(() -> albums.getAdapter() != null);
        albums.performItemClick(null, 1, 0);
        MusicTestEnv.waitFor(() -> shadowOf(songs).peekNextStartedActivity() != null);
        service = MusicTestEnv.bindService(songs);
        ActivityController<MusicPlayerActivity> player = Robolectric.buildActivity(MusicPlayerActivity.class,
                shadowOf(songs).getNextStartedActivity()).setup();
        MusicTestEnv.waitFor(() -> MusicTestEnv.playing(service.get(), server, "3100102"));
        return player;
    }
}
