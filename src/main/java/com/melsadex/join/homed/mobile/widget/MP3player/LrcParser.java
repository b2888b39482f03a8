package com.melsadex.join.homed.mobile.widget.MP3player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads lyrics in LRC form: each line starts with one or more time tags "[mm:ss.xx]" followed by
 * its text. Lines without a time tag (titles, "[ar:...]" tags, blank lines) are skipped.
 */
public class LrcParser {

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    /**
     * Returns the lines in time order; a line with several tags appears once for each tag.
     */
    public List<MusicTrack> parse(String lrc) {
        List<MusicTrack> tracks = new ArrayList<MusicTrack>();
        if (lrc == null) {
            return tracks;
        }
        for (String line : lrc.split("\\r?\\n")) {
            Matcher matcher = TIME_TAG.matcher(line);
            List<Long> times = new ArrayList<Long>();
            int textStart = 0;
            while (matcher.find() && matcher.start() == textStart) {
                times.add(toMillis(matcher.group(1), matcher.group(2), matcher.group(3)));
                textStart = matcher.end();
            }
            String text = line.substring(textStart).trim();
            for (Long time : times) {
                tracks.add(new MusicTrack(time, text));
            }
        }
        Collections.sort(tracks, new Comparator<MusicTrack>() {
            @Override
            public int compare(MusicTrack a, MusicTrack b) {
                return a.time < b.time ? -1 : (a.time == b.time ? 0 : 1);
            }
        });
        return tracks;
    }

    /**
     * The fraction is read as tenths, hundredths or thousandths by its number of digits.
     */
    private static long toMillis(String minutes, String seconds, String fraction) {
        long millis = (Long.parseLong(minutes) * 60 + Long.parseLong(seconds)) * 1000;
        if (fraction != null) {
            long value = Long.parseLong(fraction);
            for (int i = fraction.length(); i < 3; i++) {
                value *= 10;
            }
            millis += value;
        }
        return millis;
    }
}
