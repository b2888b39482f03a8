package com.melsadex.join.homed.mobile.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.widget.ToolsBarViewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import platform.server.LiveApi;
import platform.server.PlatformServer;
import platform.server.VodApi;

/** The remote control from the home tab's "+" menu: a query typed in its search popup opens the result page. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlActivityTest {

    /** The remote control opened from the menu by the saved account, and query entered in its search popup, until listed shows. */
    private static Activity searchFromRemote(String query, String listed) throws Exception {
        AppDriver.rememberAccount("demo", "50001", "demo123");
        Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
        Activity remote = Robolectric.buildActivity(RemoteControlActivity.class, ToolsBarViewTest.open(main, "遥控器  ")).setup().get();
        remote.findViewById(R.id.search_edit).performClick();
        enter((EditText) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.edit), query);
        AppDriver.idleUntil(() -> ScreenDump.texts(remote).contains(listed), 30);
        return remote;
    }

    /** The query typed in the field and sent with the keyboard's Enter. */
    private static void enter(EditText input, String query) {
        input.setText(query);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void aQueryEnteredInTheSearchPopupListsTheMatchingPrograms() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            Activity remote = searchFromRemote("长江", "长江之歌");
            String texts = ScreenDump.texts(remote);
            // the tabs: all results, and the column of the programs' content type
            assertTrue(texts, texts.contains("全部\n精彩点播\n"));
            assertTrue(texts, texts.contains("长江人家"));
            assertEquals("长江", ((EditText) remote.findViewById(R.id.text_input)).getText().toString());
        }
    }

    /** A second query entered on the result page is the one its results mark. */
    @Test
    public void aQueryEnteredOnTheResultPageIsMarkedInItsResults() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            Activity remote = searchFromRemote("长江", "长江之歌");

            enter((EditText) remote.findViewById(R.id.text_input), "大河");
            AppDriver.idleUntil(() -> ScreenDump.texts(remote).contains("大河奔流"), 30);
            Spanned name = (Spanned) ((TextView) ScreenDump.find(remote.findViewById(R.id.myListView), "大河奔流")).getText();
            ForegroundColorSpan[] first = name.getSpans(0, 1, ForegroundColorSpan.class);
            assertEquals(0xFFF28300, first[first.length - 1].getForegroundColor());
            assertEquals(2, name.getSpanEnd(first[first.length - 1]));
        }
    }

    /** A video of no series, tapped to play on the TV, tells that it has no episodes. */
    @Test
    public void aVideoOfNoSeriesTappedTellsItHasNoEpisodes() throws Exception {
        LiveApi live = new LiveApi();
        try (PlatformServer server = AppDriver.startServer(live, new VodApi(live))) {
            Activity remote = searchFromRemote("长江", "长江之歌");

            ScreenDump.tap(ScreenDump.find(remote.findViewById(R.id.myListView), "长江之歌"));
            AppDriver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10);
            assertEquals("获取剧集失败", ShadowToast.getTextOfLatestToast());
            assertTrue(ScreenDump.texts(remote).contains("长江之歌"));
        }
    }
}
