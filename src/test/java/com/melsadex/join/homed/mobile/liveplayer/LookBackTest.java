package com.melsadex.join.homed.mobile.liveplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.melsadex.join.homed.entity.EventListObject.EventListItem;
import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.media.EpgActivity;
import com.melsadex.join.homed.network.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import platform.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LookBackTest {

    /** A past event of a free channel, tapped in the channel's guide, plays its recording (no paywall). */
    @Test
    public void aPastEventOfAFreeChannelPlays() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        try (PlatformServer server = AppDriver.startServer()) {
            // a phone on Wi-Fi: the player asks before it plays on a mobile network
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            Activity guide = AppDriver.start(new Intent(main, EpgActivity.class)
                    .putExtra("channel_id", "4200000101").putExtra("channel_name", "综合频道"));
            ViewPager pager = guide.findViewById(R.id.channel_pager);
            ListView[] yesterday = new ListView[1];
            AppDriver.idleUntil(() -> {
                for (int i = 0; i < pager.getChildCount(); i++) {
                    ListView list = pager.getChildAt(i).findViewById(R.id.page_eventlist);
                    if (list.getAdapter() != null && list.getAdapter().getCount() > 1
                            && ((EventListItem) list.getAdapter().getItem(1)).getEnd_time() < DateUtil.getDayStartSeconds(0)) {
                        yesterday[0] = list;
                    }
                }
                return yesterday[0] != null;
            }, 30);
            yesterday[0].getAdapter().getView(1, null, yesterday[0]).performClick();

            LivePlayerActivity player = (LivePlayerActivity) AppDriver.follow(guide, LivePlayerActivity.class, 30);
            AppDriver.idleUntil(() -> player.videoSurface.isPlaying(), 30);
        }
    }
}
