package com.melsadex.join.homed.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class UserActionPosterTest {

    /** The launch record stored at start goes to the platform on the poster's timer, and the phone's store is cleared. */
    @Test
    public void storedRecordsAreTakenAndCleared() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            ActionRecordStore store = ActionRecordStore.getInstance(main);
            assertFalse(store.getRecords(10).isEmpty());

            AppDriver.idleUntil(() -> store.getRecords(10).isEmpty(), 60);
            assertTrue(server.data("account.json").getAsJsonArray("actions").get(0).getAsString().startsWith("<?><[0301,"));
        }
    }

    /** Twelve records stored: the upload that the tenth starts takes ten, and the two it did not send stay stored. */
    @Test
    public void recordsNotSentStayStored() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            ActionRecordStore store = ActionRecordStore.getInstance(main);
            for (int i = store.getRecords(100).size(); i < 12; i++) {
                UserActionPoster.getInstance(main).postSearchAction("长江" + i, "0", "");
            }

            AppDriver.idleUntil(() -> server.data("account.json").getAsJsonArray("actions").size() >= 10, 30);
            AppDriver.idleUntil(() -> store.getRecords(100).size() < 12, 30);
            assertEquals(2, store.getRecords(100).size());
            assertTrue(store.getRecords(100).get(1).contains("(K,长江11)"));
        }
    }
}
