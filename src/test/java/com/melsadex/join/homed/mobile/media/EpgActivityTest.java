package com.melsadex.join.homed.mobile.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.entity.EventListObject.EventListItem;
import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.liveplayer.LivePlayerActivity;
import com.melsadex.join.homed.network.DateUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import platform.server.PlatformServer;

/** A channel's program guide, one page a day, the reminders booked from it and its past events played back. */
@RunWith(RobolectricTestRunner.class)
public class EpgActivityTest {
    private static final String CHANNEL = "4200000101";
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = LiveTestEnv.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static EpgActivity open() {
        return guide().setup().get();
    }

    private static ActivityController<EpgActivity> guide() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpgActivity.class)
                .putExtra("channel_id", CHANNEL).putExtra("channel_name", "综合频道");
        return Robolectric.buildActivity(EpgActivity.class, intent);
    }

    /** The answers on this path fail, and come only once the latch returned is counted down (the user has left meanwhile). */
    private CountDownLatch failLate(String path) {
        server.route(path, r -> {
            throw new IllegalStateException("server down");
        });
        return AppDriver.holdAnswers(server, path);
    }

    /** The list of the page of the day at offset (0 today), once that day's events have arrived. */
    private static ListView dayList(EpgActivity activity, int offset) {
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.channel_pager);
        final long dayStart = DateUtil.getDayStartSeconds(offset);
        final ListView[] found = new ListView[1];
        LiveTestEnv.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.page_eventlist);
                if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                    long start = ((EventListItem) list.getAdapter().getItem(0)).getStart_time();
                    if (start >= dayStart && start < dayStart + 86400) {
                        found[0] = list;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((EventListItem) list.getAdapter().getItem(i)).getEvent_name());
        }
        return names;
    }

    /** Today's page lists the channel's events of today, the one at midnight first; the last row repeats the last event for its end. */
    @Test
    public void todaysPageListsTheDaysEventsFromMidnight() {
        EpgActivity activity = open();
        ListView today = dayList(activity, 0);

        assertEquals(Arrays.asList("午夜剧场", "朝闻天下", "生活早参考", "新闻三十分", "新闻联播", "黄金剧场", "晚间新闻", "晚间新闻"),
                names(today));
        TextView firstTime = (TextView) today.getAdapter().getView(0, null, today).findViewById(R.id.event_starttime);
        assertEquals("00:00", firstTime.getText().toString());
        assertEquals("综合频道", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
    }

    /**
     * Tapping a coming event books it and tapping it again cancels it: the saved bookings keep the
     * others, and a guide opened later shows what the platform holds.
     */
    @Test
    public void bookingAndCancellingComingEventsKeepsTheOtherBookings() {
        EpgActivity activity = open();
        final ListView tomorrow = dayList(activity, 1);
        final EventListItem first = (EventListItem) tomorrow.getAdapter().getItem(1);
        final EventListItem second = (EventListItem) tomorrow.getAdapter().getItem(2);

        tomorrow.getAdapter().getView(1, null, tomorrow).performClick();
        LiveTestEnv.waitFor(() -> first.getIs_order() >= 0);
        tomorrow.getAdapter().getView(2, null, tomorrow).performClick();
        LiveTestEnv.waitFor(() -> second.getIs_order() >= 0);
        tomorrow.getAdapter().getView(1, null, tomorrow).performClick();
        LiveTestEnv.waitFor(() -> first.getIs_order() < 0);

        SharedPreferences orders = RuntimeEnvironment.getApplication().getSharedPreferences("order_info", Context.MODE_PRIVATE);
        assertEquals(CHANNEL + " " + second.getEvent_id() + " " + second.getStart_time(), orders.getString("orders", ""));
        assertEquals(1, orders.getInt("order_num", 0));

        ListView reopened = dayList(open(), 1);
        assertTrue(((EventListItem) reopened.getAdapter().getItem(1)).getIs_order() < 0);
        assertTrue(((EventListItem) reopened.getAdapter().getItem(2)).getIs_order() >= 0);
    }

    /** A past event tapped on yesterday's page is played back from its recording, and the guide closes. */
    @Test
    public void pastEventTappedPlaysAsLookBack() {
        EpgActivity activity = open();
        ListView yesterday = dayList(activity, -1);
        EventListItem event = (EventListItem) yesterday.getAdapter().getItem(1);
        yesterday.getAdapter().getView(1, null, yesterday).performClick();
        assertTrue(activity.isFinishing());

        Robolectric.buildActivity(LivePlayerActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // the player asks for the event's recording (its look-back address)
        LiveTestEnv.waitFor(() -> server.log.stream().anyMatch(l -> l.startsWith("GET /media/event/get_info")
                && l.contains("eventid=" + event.getEvent_id() + "&")));
    }

    /** An update tick a second after the playing event's end moves the playing marker on, whichever day's list bound a row last. */
    @Test
    public void playingMarkerMovesOnATickPastTheEnd() throws Exception {
        ListView today = dayList(open(), 0);
        int row = 0;
        while (!"0".equals(((EventListItem) today.getAdapter().getItem(row)).getStatus())) {
            row++;
        }
        EventListItem playing = (EventListItem) today.getAdapter().getItem(row);
        Field end = EventListItem.class.getDeclaredField("end_time");
        end.setAccessible(true);
        end.setLong(playing, System.currentTimeMillis() / 1000 - 1);

        today.getAdapter().getView(row, null, today);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-1", playing.getStatus());
    }

    /** The guide left before its days' events come, and their requests then fail: no crash. */
    @Test
    public void leavingBeforeFailedEventsArriveIsNoCrash() throws Exception {
        CountDownLatch left = failLate("/media/event/get_list");
        ActivityController<EpgActivity> epg = guide().setup();
        LiveTestEnv.waitFor(() -> server.log.stream().anyMatch(l -> l.startsWith("GET /media/event/get_list")));
        epg.pause().stop().destroy();
        left.countDown();
        AppDriver.runFor(1000);
    }

    /** A coming event booked, the guide left before the booking is answered, and the booking then fails: no crash. */
    @Test
    public void leavingBeforeAFailedBookingIsAnsweredIsNoCrash() throws Exception {
        CountDownLatch left = failLate("/media/event/set_order");
        ActivityController<EpgActivity> epg = guide().setup();
        ListView tomorrow = dayList(epg.get(), 1);
        tomorrow.getAdapter().getView(1, null, tomorrow).performClick();
        LiveTestEnv.waitFor(() -> server.log.stream().anyMatch(l -> l.startsWith("GET /media/event/set_order")));
        epg.pause().stop().destroy();
        left.countDown();
        AppDriver.runFor(1000);
    }
}
