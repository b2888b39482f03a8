package com.melsadex.join.homed.mobile.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.ImageScaleActivity;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.homepage.adapter.NewsAdapter;
import com.melsadex.join.homed.mobile.ad.AdWebViewActivity;
import com.melsadex.join.homed.mobile.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.widget.ToolsBarView;
import com.melsadex.join.homed.mobile.vodplayer.VodPlayerActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

/** The home tab's column pages: the banner and the program list open the program in the player. */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    private PlatformServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        AppDriver.rememberAccount("demo", "50001", "demo123");
        main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
        AppDriver.idleUntil(() -> ScreenDump.texts(main).contains("长江人家"), 30);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The first shown view below {@code root} with the id (any if 0) showing {@code text}, or null. */
    private static View find(View root, int id, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()
                && (id == 0 || root.getId() == id)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The banner swiped on to its nth item (the recommendations, then the ads) and that page tapped. */
    public static void tapBanner(Activity main, int n) {
        ViewPager pager = null;
        for (View v = main.findViewById(R.id.img); pager == null; v = (View) v.getParent()) {
            pager = v instanceof ViewPager ? (ViewPager) v : null;
        }
        pager.setCurrentItem(pager.getCurrentItem() - pager.getCurrentItem() % 5 + n, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
    }

    private void assertPlayerOpens(String programId, String seriesId) {
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(VodPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(programId, started.getStringExtra("EXTRA_PROGRAM_ID"));
        assertEquals(seriesId, started.getStringExtra("EXTRA_SERIES_ID"));
    }

    /** The list pulled down from its top: what the pull-to-refresh layout then calls. */
    public static void pull(PtrFrameLayout ptr) throws ReflectiveOperationException {
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        ((PtrHandler) handler.get(ptr)).onRefreshBegin(ptr);
    }

    /** Whether the view is there and shows a picture loaded from the server. */
    private static boolean shown(ImageView poster) {
        return poster != null && poster.getDrawable() instanceof GlideBitmapDrawable;
    }

    @Test
    public void bannerOpensTheSeriesInThePlayer() {
        tap(find(main.findViewById(R.id.banner), 0, "长江人家"));
        assertPlayerOpens("1000301", "2000301");
    }

    /** Each ad in the banner opens what it links to: a topic, a web page, a picture, each on this server. */
    @Test
    public void bannerAdsOpenTheirLinks() {
        tapBanner(main, 2);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SubjectInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3000101", started.getStringExtra("id"));
        tapBanner(main, 3);
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(AdWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/ad/7002.html", started.getStringExtra("ad_url"));
        tapBanner(main, 4);
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageScaleActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/poster/7003-big.png", started.getStringExtra("url"));
    }

    /** The banner and the list show the programs' posters, pictures the stand-in serves. */
    @Test
    public void postersShowThePicturesOfTheServer() throws Exception {
        AppDriver.idleUntil(() -> shown(main.findViewById(R.id.img_poster))
                && shown(main.findViewById(R.id.img)), 30);
        assertTrue(server.log.contains("GET /poster/1000201.png"));
    }

    /** The search box's hint is a program of the chart of the on-demand column. */
    @Test
    public void searchBoxHintsAProgramOfTheChart() throws Exception {
        TextView box = ((ToolsBarView) main.findViewById(R.id.toolsBarView)).findViewById(R.id.text_input);
        AppDriver.idleUntil(() -> box.getHint() != null && !"Search".equals(box.getHint().toString()), 30);
        assertTrue(box.getHint().toString(), Arrays.asList("长江人家", "大河奔流", "长江之歌", "江城往事", "星空夜话")
                .contains(box.getHint().toString()));
    }

    /** Another column's tab shows that column's programs, and a poster there opens its program. */
    @Test
    public void columnTabListsItsProgramsToPlay() throws Exception {
        View tabs = main.findViewById(R.id.iPanelSlidingTabLayout);
        find(tabs, 0, "电视剧").performClick();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        AppDriver.idleUntil(() -> find(pager, R.id.tv_name, "长江人家") != null, 30);
        tap(find(pager, R.id.tv_name, "长江人家"));
        assertPlayerOpens("1000301", "2000301");
    }

    /** The home tab's list, its column answering full pages of 30 ("第n页i"), pulled down to show page one. */
    private NewsFragment homeWithFullPages() throws Exception {
        NewsFragment home = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                home = child instanceof NewsFragment && ((NewsFragment) child).isHomeTab ? (NewsFragment) child : home;
            }
        }
        String label = "" + home.getArguments().getInt("typeId");
        PlatformServer.Handler list = server.handler("/homed/program/get_list");
        JsonObject[] first = new JsonObject[1];
        server.route("/homed/program/get_list", r -> {
            JsonObject answer = (JsonObject) list.handle(r);
            first[0] = first[0] == null ? answer.getAsJsonArray("list").get(0).getAsJsonObject() : first[0];
            JsonArray items = new JsonArray();
            for (int i = 0; label.equals(r.param("label")) && i < 30; i++) {
                JsonObject item = first[0].deepCopy();
                item.addProperty("name", "第" + r.param("pageidx") + "页" + i);
                items.add(item);
            }
            answer.add("list", label.equals(r.param("label")) ? items : answer.getAsJsonArray("list"));
            return answer;
        });
        NewsFragment page = home;
        pull(page.mPtrHTFrameLayout);
        AppDriver.idleUntil(() -> page.newsAdapter.getItemCount() > 0 && "第1页0".equals(page.newsAdapter.getItem(0).getName()), 30);
        return page;
    }

    /** A full first page on the home tab shows once. */
    @Test
    public void aFullFirstPageShowsOnce() throws Exception {
        NewsFragment home = homeWithFullPages();
        AppDriver.runFor(1000);
        assertEquals(30, home.newsAdapter.getItemCount());
    }

    /** Scrolled (without waiting) until the list's last row, the load-more footer, shows. */
    public static void scrollToTheEnd(RecyclerView list) {
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        for (int i = 0; i < 50 && rows.findLastVisibleItemPosition() < list.getAdapter().getItemCount() - 1; i++) {
            list.scrollBy(0, 2000);
        }
    }

    /** A full page scrolled to its end asks for the next. */
    @Test
    public void scrollingToTheEndAsksForTheNextPage() throws Exception {
        scrollToTheEnd(homeWithFullPages().mRecyclerView);
        AppDriver.idleUntil(() -> server.log.stream().anyMatch(l -> l.contains("program/get_list") && l.contains("pageidx=2&")), 10);
    }

    /** Pulled to refresh while the next page is on its way: the list starts again at page one, the late page left out. */
    @Test
    public void refreshWhileTheNextPageLoadsShowsPageOneFirst() throws Exception {
        NewsFragment home = homeWithFullPages();
        NewsAdapter before = home.newsAdapter;
        scrollToTheEnd(home.mRecyclerView);
        pull(home.mPtrHTFrameLayout);
        AppDriver.idleUntil(() -> home.newsAdapter != before && home.newsAdapter.getItemCount() > 0, 10);
        assertEquals("第1页0", home.newsAdapter.getItem(0).getName());
    }

    /** The home tab left (the tabs moved on to the last) while its first page is on its way: no crash, and it loads when shown again. */
    @Test
    public void homeTabLeftBeforeItsFirstPageLoadsAgainWhenShown() throws Exception {
        NewsFragment home = homeWithFullPages();
        String label = "" + home.getArguments().getInt("typeId");
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch left = new CountDownLatch(1);
        PlatformServer.Handler list = server.handler("/homed/program/get_list");
        server.route("/homed/program/get_list", r -> {
            if (label.equals(r.param("label")) && asked.getCount() > 0) {
                asked.countDown();
                try {
                    left.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return list.handle(r);
        });
        pull(home.mPtrHTFrameLayout);
        AppDriver.idleUntil(() -> asked.getCount() == 0, 30);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        pager.setCurrentItem(3, false);
        AppDriver.idleUntil(() -> !home.isAdded(), 10);
        left.countDown();
        AppDriver.runFor(1000);

        pager.setCurrentItem(0, false);
        AppDriver.idleUntil(() -> home.isAdded() && home.newsAdapter.getItemCount() > 0, 30);
        assertEquals("第1页0", home.newsAdapter.getItem(0).getName());
    }
}
