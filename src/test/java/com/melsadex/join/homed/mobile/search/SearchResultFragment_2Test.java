package com.melsadex.join.homed.mobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.database.SearchItem;
import com.melsadex.join.homed.entity.SearchListObject;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.vodplayer.VodPlayerActivity;
import com.melsadex.join.homed.utils.AppUtil;
import com.melsadex.mobile.music.MusicPlayerManager;
import com.melsadex.mobile.music.MusicTestEnv;
import com.melsadex.mobile.music.service.MusicService;
import com.melsadex.mobile.music.ui.MusicPlayerActivity;
import com.melsadex.mobile.music.ui.SingerListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import platform.server.MusicApi;
import platform.server.PlatformServer;

/** The search started from the home tab's tool bar: a column's page of results, and a result played; a song found plays in the music player. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultFragment_2Test {

    /** The list on the pager's page now shown. */
    private static ListView shownList(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return (ListView) page.findViewById(R.id.listView);
            }
        }
        return null;
    }

    /** A finger's tap on target, received by root as the screen hands it on. */
    static void tap(View root, View target) {
        int[] r = new int[2];
        int[] t = new int[2];
        root.getLocationOnScreen(r);
        target.getLocationOnScreen(t);
        float x = t[0] - r[0] + target.getWidth() / 2f;
        float y = t[1] - r[1] + target.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The search screen lists the earlier searches (the newest first), and a tapped one searches again. */
    @Test
    public void earlierSearchesAreListedToSearchAgain() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            dbHelper.getInstance(RuntimeEnvironment.getApplication()).saveSearch(new SearchItem("长江"));
            dbHelper.getInstance(RuntimeEnvironment.getApplication()).saveSearch(new SearchItem("新闻"));
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            main.findViewById(R.id.icon_search).performClick();
            final SearchActivity_2 search = (SearchActivity_2) AppDriver.start(shadowOf(main).getNextStartedActivity());
            AppDriver.idleUntil(() -> ScreenDump.texts(search).contains("历史搜索"), 30);
            String texts = ScreenDump.texts(search);
            assertTrue(texts, texts.indexOf("新闻") >= 0 && texts.indexOf("新闻") < texts.indexOf("长江"));

            tap(search.getWindow().getDecorView(), ScreenDump.find(search.getWindow().getDecorView(), "长江"));
            AppDriver.idleUntil(() -> search.findViewById(R.id.viewpager) != null
                    && ((ViewPager) search.findViewById(R.id.viewpager)).getChildCount() > 0, 20);
            assertEquals("长江", ((EditText) search.findViewById(R.id.text_input)).getText().toString());
            assertTrue(search.findViewById(R.id.my_frame_holder).isShown());
        }
    }

    /** The saved account's home tab, its search button, 长江 typed and entered: the result pages. */
    private static SearchActivity_2 searchChangjiang() throws Exception {
        AppDriver.rememberAccount("demo", "50001", "demo123");
        Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
        AppDriver.idleUntil(() -> ScreenDump.texts(main).contains("长江之歌"), 30);
        main.findViewById(R.id.icon_search).performClick();
        final SearchActivity_2 search = (SearchActivity_2) AppDriver.start(shadowOf(main).getNextStartedActivity());
        EditText input = (EditText) search.findViewById(R.id.text_input);
        input.setText("长江");
        final ListView suggestions = (ListView) search.findViewById(R.id.search_listview);
        AppDriver.idleUntil(() -> suggestions.isShown() && suggestions.getCount() > 0, 30);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppDriver.idleUntil(() -> search.findViewById(R.id.viewpager) != null
                && ((ViewPager) search.findViewById(R.id.viewpager)).getChildCount() > 0, 20);
        return search;
    }

    @Test
    public void columnPageListsItsResultsToPlay() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            final SearchActivity_2 search = searchChangjiang();

            ViewPager pager = (ViewPager) search.findViewById(R.id.viewpager);
            int column = 0;
            while (!"精彩点播".equals(String.valueOf(pager.getAdapter().getPageTitle(column)))) {
                column++;
            }
            pager.setCurrentItem(column, false);
            AppDriver.idleUntil(() -> shownList(pager) != null && shownList(pager).getCount() > 2, 30);
            ListView list = shownList(pager);
            // the column's programs, with the channels under the other column left out
            assertEquals(3, list.getCount());
            View row = list.getChildAt(1 - list.getFirstVisiblePosition());
            TextView name = (TextView) row.findViewById(R.id.name);
            assertEquals("长江人家", name.getText().toString());

            // the user taps the result's name
            tap(list, name);
            AppDriver.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null, 5);
            Intent started = shadowOf(search).getNextStartedActivity();
            assertEquals(VodPlayerActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("2000301", started.getStringExtra("EXTRA_SERIES_ID"));
            // the column of the result's content type
            assertEquals("1202", started.getStringExtra("EXTRA_LABEL_PARAM"));
        }
    }

    /** A sort option picked in the filter bar goes out with the search that reloads the results. */
    @Test
    public void aPickedSortIsAskedFor() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            SearchActivity_2 search = searchChangjiang();
            search.findViewById(R.id.layout_filter).performClick();
            ScreenDump.find(search.findViewById(R.id.conditionfilter), "最新发布").performClick();
            AppDriver.idleUntil(() -> server.log.stream().anyMatch(l -> l.contains("search_by_keyword") && l.contains("sortby=4")), 10);
        }
    }

    /** Music search, from the singer list's search button: the song found is tapped and plays in the music player. */
    @Test
    public void aSongFoundPlaysInTheMusicPlayer() throws Exception {
        try (PlatformServer server = AppDriver.startServer(new MusicApi())) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300_000, 0));
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            AppUtil.startActivityByName(main, SingerListActivity.class.getName());
            Activity singers = AppDriver.follow(main, SingerListActivity.class, 10);
            singers.findViewById(com.melsadex.mobile.music.R.id.title_right).performClick();
            final SearchActivity_2 search = (SearchActivity_2) AppDriver.start(shadowOf(singers).getNextStartedActivity());
            EditText input = (EditText) search.findViewById(R.id.text_input);
            input.setText("夏夜");
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            AppDriver.idleUntil(() -> search.findViewById(R.id.viewpager) != null
                    && shownList((ViewPager) search.findViewById(R.id.viewpager)) != null
                    && shownList((ViewPager) search.findViewById(R.id.viewpager)).getCount() > 1, 30);

            // the song among the results (not a video of the same name)
            ListView list = shownList((ViewPager) search.findViewById(R.id.viewpager));
            int song = 0;
            while (!(list.getItemAtPosition(song) instanceof SearchListObject.SearchProgItem
                    && ((SearchListObject.SearchProgItem) list.getItemAtPosition(song)).getType() == 5
                    && "夏夜".equals(((SearchListObject.SearchProgItem) list.getItemAtPosition(song)).getName()))) {
                song++;
            }
            tap(list, list.getChildAt(song - list.getFirstVisiblePosition()).findViewById(R.id.name));
            AppDriver.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null, 5);
            Intent open = shadowOf(search).getNextStartedActivity();
            assertEquals(MusicPlayerActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("3100102", open.getStringExtra("musicid"));

            ServiceController<MusicService> service = MusicTestEnv.bindService(search);
            AppDriver.start(open);
            AppDriver.idleUntil(() -> MusicTestEnv.playing(service.get(), server, "3100102"), 30);
            service.destroy();
            MusicPlayerManager.getInstance().reset();
        }
    }
}
