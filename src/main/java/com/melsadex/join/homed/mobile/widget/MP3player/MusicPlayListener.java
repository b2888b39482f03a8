/*
 * Holds a callback reporting the index and track of a changed item.
 */
package com.melsadex.join.homed.mobile.widget.MP3player;

public interface MusicPlayListener {

    public interface OnItemChangeListener {
        void onItemChange(int index, MusicTrack track);
    }
}
