/*
 * Declares a source that builds a track list from an extra-info string.
 */
package com.melsadex.join.homed.mobile.widget.MP3player;

import java.util.List;

public interface MusicListSource {
    public List<MusicTrack> loadMusicList(String extendInfo);
}
