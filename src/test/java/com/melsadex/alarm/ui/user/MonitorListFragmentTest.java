package com.melsadex.alarm.ui.user;

import static com.melsadex.alarm.AlarmTestEnv.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsadex.alarm.AlarmLoginHelper;
import com.melsadex.alarm.AlarmManager2;
import com.melsadex.alarm.AlarmTestEnv;
import com.melsadex.alarm.R;
import com.melsadex.alarm.data.alarm.AlarmMonitorInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import platform.server.PlatformServer;

/** The monitors of one area, as a signed-in phone sees them: numbered rows, a tap picks one, none shows the empty state. */
@RunWith(RobolectricTestRunner.class)
public class MonitorListFragmentTest {
    private PlatformServer server;
    private MonitorListFragment fragment;
    private RecyclerView list;
    private final StringBuilder picked = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        server = AlarmTestEnv.start();
        new AlarmLoginHelper(RuntimeEnvironment.getApplication(), "13800000001", new AlarmLoginHelper.LoginCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        }).fetchToken();
        waitFor(() -> AlarmManager2.userToken != null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void open(String areaId) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        fragment = MonitorListFragment.newInstance(areaId);
        fragment.setMonitorSelectListener(new MonitorSelectListener() {
            @Override
            public void onMonitorSelected(AlarmMonitorInfo monitor, String area) {
                picked.append(monitor.channelName).append('@').append(area);
            }

            @Override
            public void onMonitorReset() {
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = fragment.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void theAreaMonitorsAreNumberedAndATapHandsOnThePickedOne() {
        open("7");
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        assertEquals(3, list.getAdapter().getItemCount());
        TextView number = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_number);
        assertEquals("3", number.getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("幸福社区北门@7", picked.toString());
    }

    @Test
    public void anAreaWithoutMonitorsShowsOnlyTheEmptyState() {
        open("1");
        ArrayList<View> notice = new ArrayList<>();
        waitFor(() -> {
            fragment.statusLayout.findViewsWithText(notice, "暂无相关数据", View.FIND_VIEWS_WITH_TEXT);
            return !notice.isEmpty();
        });
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, list.getAdapter().getItemViewType(0));
    }
}
