package com.melsadex.join.homed.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import platform.server.LiveApi;
import platform.server.PlatformServer;
import platform.server.VodApi;

@RunWith(RobolectricTestRunner.class)
public class NewsCommentTest {

    /** A comment written under a news item is posted and shows in the news' comments read again. */
    @Test
    public void aPostedCommentIsListed() throws Exception {
        LiveApi live = new LiveApi();
        try (PlatformServer server = AppDriver.startServer(live, new VodApi(live))) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            ProgramLauncher.createBuilder(main, 8, "5000101").build().startPlayer();
            Activity news = AppDriver.follow(main, ReadNewsActivity.class, 30);
            // the news and its comments are rows of one list, shown or further down
            final ListView rows = news.findViewById(R.id.listView);
            AppDriver.idleUntil(() -> rows.getAdapter() != null && ScreenDump.findInRows(rows, "江边新建亲水步道") != null, 30);
            news.findViewById(R.id.popview_comment).performClick();
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((EditText) popup.findViewById(R.id.input)).setText("步道晚上也开放吗");
            popup.findViewById(R.id.send).performClick();

            AppDriver.idleUntil(() -> ScreenDump.findInRows(rows, "步道晚上也开放吗") != null, 30);
            assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        }
    }
}
