package com.melsadex.join.mediaplayer.ijk;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class IjkPlayerWrapperTest {

    /** Hardware decoding asked for turns ijkplayer's mediacodec options on (1). */
    @Test
    public void mediaCodecEnabledTurnsTheMediacodecOptionsOn() {
        final Map<String, Long> options = new HashMap<>();
        IjkPlayerWrapper wrapper = new IjkPlayerWrapper();
        wrapper.player = new IjkMediaPlayer() {
            @Override
            public void setOption(int category, String name, long value) {
                options.put(name, value);
            }
        };
        wrapper.setMediaCodecEnabled(true);
        assertEquals(Long.valueOf(1), options.get("mediacodec"));
        assertEquals(Long.valueOf(1), options.get("mediacodec-mpeg2"));
        assertEquals(Long.valueOf(1), options.get("mediacodec-hevc"));
    }
}
