package com.melsadex.mobile.music.util;

import com.melsadex.mobile.music.data.SearchItem;

import java.util.Comparator;

/** Orders the singer list by index letter, then by the initials of the name within a letter. */
public class MusicItemComparator implements Comparator<SearchItem> {
    @Override
    public int compare(SearchItem a, SearchItem b) {
        int byLetter = a.getArtistName().compareTo(b.getArtistName());
        return byLetter != 0 ? byLetter : a.getSearchKey().compareTo(b.getSearchKey());
    }
}
