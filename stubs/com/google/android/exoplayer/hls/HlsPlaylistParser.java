/*
 * Stand-in for ExoPlayer r1's HlsPlaylistParser (vendor fork, not served): a master playlist gives its
 * variant urls (resolved against the playlist's url), a media playlist the sum of its #EXTINF segment
 * durations, or -1 when it has no #EXT-X-ENDLIST.
 */
package com.google.android.exoplayer.hls;

import android.net.Uri;

import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class HlsPlaylistParser implements ManifestFetcher.Parser<HlsPlaylist> {
    @Override
    public HlsPlaylist parse(String url, InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        List<String> variants = new ArrayList<>();
        boolean variantNext = false;
        boolean ended = false;
        double seconds = 0;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                variantNext = true;
            } else if (line.startsWith("#EXTINF:")) {
                String value = line.substring(8);
                int comma = value.indexOf(',');
                try {
                    seconds += Double.parseDouble(comma >= 0 ? value.substring(0, comma) : value);
                } catch (NumberFormatException e) {
                    throw new IOException("bad segment duration: " + line);
                }
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            } else if (variantNext && !line.isEmpty() && !line.startsWith("#")) {
                variants.add(URI.create(url).resolve(line).toString());
                variantNext = false;
            }
        }
        if (!variants.isEmpty()) return new HlsMasterPlaylist(url, variants);
        return new HlsPlaylist(url, ended ? (long) (seconds * 1000000) : -1);
    }

    static HlsPlaylist load(com.google.android.exoplayer.upstream.DataSource source, String url) throws IOException {
        try {
            return new HlsPlaylistParser().parse(url, source.open(Uri.parse(url)));
        } finally {
            source.close();
        }
    }
}
