package com.melsadex.join.homed.database;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search screen's history: saved once per word, paged, deleted. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void savesEachWordOncePagesAndDeletes() {
        dbHelper db = new dbHelper(RuntimeEnvironment.getApplication());
        db.saveSearch(new SearchItem("news"));
        db.saveSearch(new SearchItem("movie"));
        db.saveSearch(new SearchItem("news"));

        assertEquals(2, db.countSearch());
        List<SearchItem> firstPage = db.querySearchHistory(1, 0);
        List<SearchItem> secondPage = db.querySearchHistory(1, 1);
        assertEquals(1, firstPage.size());
        assertEquals(1, secondPage.size());
        assertEquals(2, db.querySearchHistory(10, 0).size());

        db.deleteSearch(new SearchItem("movie"));
        List<SearchItem> left = db.querySearchHistory(10, 0);
        assertEquals(1, left.size());
        assertEquals("news", left.get(0).getName());
    }
}
