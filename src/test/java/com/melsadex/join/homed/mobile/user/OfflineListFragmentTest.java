package com.melsadex.join.homed.mobile.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.download.DownloadRecordManager;
import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.DownloadTask;
import com.melsadex.join.homed.mobile.MyHomeActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The downloads page: a finished download is listed under its tab, and deleting all removes it from the phone. */
@RunWith(RobolectricTestRunner.class)
public class OfflineListFragmentTest {

    @Test
    public void finishedDownloadIsListedAndDeleted() throws Exception {
        // as in a new process: the download list of this application
        Field instance = DownloadRecordManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        addFinished(1000201, "长江之歌");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class).putExtra("type", 103);
        Activity downloads = Robolectric.buildActivity(MyHomeActivity.class, intent).setup().get();
        downloads.findViewById(R.id.downloaded_textview).performClick();
        assertEquals("已完成(1)", ((TextView) downloads.findViewById(R.id.downloaded_textview)).getText().toString());
        AppDriver.idleUntil(() -> ScreenDump.texts(downloads).contains("长江之歌"), 30);

        downloads.findViewById(R.id.title_right).performClick();
        downloads.findViewById(R.id.allSelect).performClick();
        downloads.findViewById(R.id.delete).performClick();
        assertEquals(0, DownloadRecordManager.getInstance().getTasks().size());
        AppDriver.idleUntil(() -> downloads.findViewById(R.id.view_nodata).getVisibility() == View.VISIBLE, 30);
        instance.set(null, null);
    }

    /** Rows ticked for deleting stay ticked when the user leaves the app and comes back; only they are deleted. */
    @Test
    public void ticksSurviveLeavingTheAppInEditMode() throws Exception {
        Field instance = DownloadRecordManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        for (String name : new String[]{"长江之歌", "黄河大合唱", "大河奔流"}) {
            addFinished(1000201 + DownloadRecordManager.getInstance().getTasks().size(), name);
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class).putExtra("type", 103);
        ActivityController<MyHomeActivity> controller = Robolectric.buildActivity(MyHomeActivity.class, intent).setup();
        Activity downloads = controller.get();
        downloads.findViewById(R.id.downloaded_textview).performClick();
        AppDriver.idleUntil(() -> ScreenDump.texts(downloads).contains("大河奔流"), 30);
        downloads.findViewById(R.id.title_right).performClick();
        ListView list = downloads.findViewById(R.id.offline_listview);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);

        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        downloads.findViewById(R.id.delete).performClick();
        assertEquals(1, DownloadRecordManager.getInstance().getTasks().size());
        instance.set(null, null);
    }

    /** A finished download of the program with this id and name, in the download list. */
    private static void addFinished(long id, String name) {
        DownloadTask done = new DownloadTask();
        done.id = id;
        done.type = 2;
        done.status = 2;
        done.content = "{\"video_name\":\"" + name + "\",\"poster_list\":{}}";
        DownloadRecordManager.getInstance().addTask(done);
    }
}
