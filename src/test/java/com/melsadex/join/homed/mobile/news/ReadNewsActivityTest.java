package com.melsadex.join.homed.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.adapter.CommentAdapter;
import com.melsadex.join.homed.mobile.ScreenDump;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import platform.server.LiveApi;
import platform.server.PlatformServer;
import platform.server.VodApi;

/** A news item of the home tab's news column, opened from its list. */
@RunWith(RobolectricTestRunner.class)
public class ReadNewsActivityTest {

    private static void tap(Activity activity, String text) {
        ScreenDump.tap(ScreenDump.find(activity.getWindow().getDecorView(), text));
    }

    private static ReadNewsActivity open(Activity main) throws Exception {
        tap(main, "江边新建亲水步道");
        final ReadNewsActivity news = (ReadNewsActivity) AppDriver.start(shadowOf(main).getNextStartedActivity());
        AppDriver.idleUntil(() -> ScreenDump.texts(news).contains("步道全长三公里"), 30);
        return news;
    }

    /** The text and the other news of its column, with their dates, show; a praise raises the count, and the news opened again still counts it. */
    @Test
    public void newsShowsItsTextAndRelatedNewsAndKeepsThePraise() throws Exception {
        LiveApi live = new LiveApi();
        // the test's LiveApi, which its VodApi keeps favourites in, answers in place of the start's own
        try (PlatformServer ignored = AppDriver.startServer(live, new VodApi(live))) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            AppDriver.idleUntil(() -> ScreenDump.texts(main).contains("新闻"), 30);
            tap(main, "新闻");
            AppDriver.idleUntil(() -> ScreenDump.texts(main).contains("江边新建亲水步道"), 30);

            final ReadNewsActivity news = open(main);
            AppDriver.idleUntil(() -> ScreenDump.texts(news).contains("城区主干道夜间施工"), 30);
            // the related row's own date, not 1970-01-01
            assertTrue(ScreenDump.texts(news), ScreenDump.texts(news).contains("江城日报\t|\t2026-11-30\n"));
            final TextView up = (TextView) news.findViewById(R.id.up_text);
            assertEquals("5", up.getText().toString());
            up.performClick();
            AppDriver.idleUntil(() -> "6".equals(up.getText().toString()), 30);
            news.finish();

            assertEquals("6", ((TextView) open(main).findViewById(R.id.up_text)).getText().toString());
        }
    }

    /** A news item with no text (a picture news): its page is built, down to the other news of its column. */
    @Test
    public void newsWithoutTextOpens() throws Exception {
        LiveApi live = new LiveApi();
        try (PlatformServer server = AppDriver.startServer(live, new VodApi(live))) {
            JsonObject pictures = new JsonObject();
            pictures.addProperty("news_id", "5000109");
            pictures.addProperty("title", "江景图集");
            pictures.add("labels", new JsonArray());
            pictures.getAsJsonArray("labels").add("1003");
            pictures.addProperty("type", 1);
            pictures.addProperty("source", "江城日报");
            pictures.addProperty("release_time", "2026-12-01 09:00:00");
            pictures.add("news_img_list", new JsonObject());
            server.data("vod.json").getAsJsonArray("news").add(pictures);
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);

            ReadNewsActivity news = (ReadNewsActivity) AppDriver.start(new Intent(main, ReadNewsActivity.class).putExtra("news_id", "5000109"));
            AppDriver.idleUntil(() -> ScreenDump.texts(news).contains("城区主干道夜间施工"), 30);
        }
    }

    /** The list stops twice at its end while the next comment page loads: that page is added once. */
    @Test
    public void theNextCommentPageIsAddedOnceWhenTheListStopsTwice() throws Exception {
        LiveApi live = new LiveApi();
        try (PlatformServer server = AppDriver.startServer(live, new VodApi(live))) {
            for (int i = 1; i <= 25; i++) {
                JsonObject comment = new JsonObject();
                comment.addProperty("comment_id", "" + (810000 + i));
                comment.addProperty("id", "5000101");
                comment.addProperty("user_id", "50002");
                comment.addProperty("nick_name", "夜归人");
                comment.addProperty("comment", "第" + i + "条评论");
                comment.addProperty("quote_comment", "");
                comment.addProperty("time", 1700000000 + i);
                comment.addProperty("praise_num", 0);
                comment.addProperty("degrade_num", 0);
                server.data("vod.json").getAsJsonArray("comments").add(comment);
            }
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            ReadNewsActivity news = (ReadNewsActivity) AppDriver.start(new Intent(main, ReadNewsActivity.class).putExtra("news_id", "5000101"));
            AppDriver.idleUntil(() -> ScreenDump.texts(news).contains("25跟帖"), 30);
            ListView list = news.findViewById(R.id.listView);
            CommentAdapter comments = ReflectionHelpers.getField(news, "commentAdapter");
            assertEquals(20, comments.getCount());
            list.setSelection(list.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();

            AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            AppDriver.idleUntil(() -> comments.getCount() >= 25, 30);
            AppDriver.runFor(1000);
            assertEquals(25, comments.getCount());
        }
    }
}
