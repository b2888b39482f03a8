package com.melsadex.join.homed.mobile.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsadex.join.homed.entity.ProgramListObject.ProgramListItem;
import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.homepage.PageLinkInfo;
import com.melsadex.join.homed.mobile.util.LivePlayerLauncher;
import com.melsadex.join.homed.mobile.util.PageRouter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import platform.server.PlatformServer;

/** The channel page the home's "看电视" entry opens: a tab of favourite channels, then one per live category. */
@RunWith(RobolectricTestRunner.class)
public class HomeChannelListFragmentTest {
    private PlatformServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The main screen, of the account remembered at the last login or of a guest. */
    private void start(boolean member) throws Exception {
        if (member) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
        }
        main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
    }

    /** The page as the home's entry opens it, once its tabs are set up. */
    private ViewPager open() throws Exception {
        PageRouter.openHomeItem(main, new PageLinkInfo(0, "看电视", 0));
        Activity page = AppDriver.start(shadowOf(main).getNextStartedActivity());
        ViewPager pager = page.findViewById(R.id.channel_pager);
        AppDriver.idleUntil(() -> pager.getAdapter() != null, 30);
        return pager;
    }

    /** The names of the channels listed on the tab at position, once loaded. */
    private static List<String> channels(ViewPager pager, int position) throws Exception {
        pager.setCurrentItem(position);
        Fragment tab = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
        AppDriver.idleUntil(() -> tab.getView() != null, 30);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) tab.getView().findViewById(R.id.recyclerView)).getAdapter();
        AppDriver.idleUntil(() -> adapter.getData().size() > 0, 30);
        List<String> names = new ArrayList<>();
        for (Object item : adapter.getData()) {
            names.add(((ProgramListItem) item).getName());
        }
        return names;
    }

    /** The page opens on the first live category, listing its channels. */
    @Test
    public void opensOnTheFirstCategorysChannels() throws Exception {
        start(true);
        ViewPager pager = open();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("综合", pager.getAdapter().getPageTitle(1).toString());
        assertEquals(Arrays.asList("综合频道", "体育频道"), channels(pager, 1));
    }

    /** A channel favoured in its live player is listed on the favourites tab. */
    @Test
    public void channelFavouredInThePlayerIsOnTheFavouritesTab() throws Exception {
        start(true);
        LivePlayerLauncher.startLive(main, "4200000104", "1102", 1L);
        final Activity player = AppDriver.start(shadowOf(main).getNextStartedActivity());
        final TextView name = player.findViewById(R.id.channel_tv_name);
        AppDriver.idleUntil(() -> "少儿频道".equals(name.getText().toString()), 30);
        player.findViewById(R.id.channel_favorite).performClick();
        AppDriver.idleUntil(() -> server.log.stream().anyMatch(l -> l.startsWith("GET /favorite/set")), 30);

        assertEquals(Arrays.asList("少儿频道"), channels(open(), 0));
    }

    /** A guest's favourites tab asks for a login instead, and its button opens the login screen. */
    @Test
    public void guestsFavouritesTabOpensTheLogin() throws Exception {
        start(false);
        ViewPager pager = open();
        pager.setCurrentItem(0);
        Fragment tab = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        AppDriver.idleUntil(() -> tab.getView() != null
                && ScreenDump.texts(tab.getActivity()).contains("暂无喜爱频道"), 30);
        ArrayList<View> buttons = new ArrayList<>();
        tab.getView().findViewsWithText(buttons, "立即登录", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(tab.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The favourites tab (none yet) left for a far tab before its answer arrives: no crash, and it loads when shown again. */
    @Test
    public void favouritesTabLeftBeforeItsAnswerLoadsAgainWhenShown() throws Exception {
        start(true);
        ViewPager pager = open();
        Fragment favourites = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        AppDriver.idleUntil(() -> favourites.getView() != null, 30);
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(2, false);
        AppDriver.idleUntil(() -> server.log.stream().anyMatch(l -> l.startsWith("GET /favorite/get_list") && l.contains("type=1")), 30);
        AppDriver.runFor(500);

        pager.setCurrentItem(0);
        AppDriver.idleUntil(() -> favourites.getView() != null && ScreenDump.find(favourites.getView(), "暂无数据") != null, 30);
    }

    /** A category's channels arriving while the page is paused, and the page then closed: the list is repainted no more. */
    @Test
    public void listAnsweredWhilePausedIsNotRepaintedAfterThePageCloses() throws Exception {
        start(true);
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch paused = new CountDownLatch(1);
        PlatformServer.Handler list = server.handler("/homed/program/get_list");
        server.route("/homed/program/get_list", r -> {
            if ("1101".equals(r.param("label"))) {
                asked.countDown();
                try {
                    paused.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return list.handle(r);
        });
        PageRouter.openHomeItem(main, new PageLinkInfo(0, "看电视", 0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<? extends Activity> page = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        AppDriver.idleUntil(() -> asked.getCount() == 0, 30);
        ViewPager pager = page.get().findViewById(R.id.channel_pager);
        HomeInnerChannelListFragment tab = (HomeInnerChannelListFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
        page.pause();
        paused.countDown();
        AppDriver.idleUntil(() -> tab.adapter.getData().size() > 0, 30);
        page.stop().destroy();

        int[] repaints = new int[1];
        tab.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                repaints[0]++;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals(0, repaints[0]);
    }
}
