package com.melsadex.join.homed.mobile.widget.MP3player;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

/** The music player's lyrics: time tags read into milliseconds, lines put in time order. */
public class LrcParserTest {

    @Test
    public void readsTimeTagsAndOrdersLines() {
        String lrc = "[ti:Song]\r\n"
                + "[00:12.50]second\r\n"
                + "[00:01.05][01:00.125]first and last\r\n"
                + "no tag\n";

        List<MusicTrack> tracks = new LrcParser().parse(lrc);

        assertEquals(3, tracks.size());
        assertEquals(1050, tracks.get(0).time);
        assertEquals("first and last", tracks.get(0).text);
        assertEquals(12500, tracks.get(1).time);
        assertEquals("second", tracks.get(1).text);
        assertEquals(60125, tracks.get(2).time);
    }
}
