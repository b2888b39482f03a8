package com.melsadex.join.homed.mobile.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.AccountEnv;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.server.PlatformServer;
import platform.server.UserApi;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    /** The notice list of a type, laid out, once its first page has come. */
    private static RecyclerView notices(int type) throws Exception {
        MessageListActivity screen = AccountEnv.start(MessageListActivity.createIntent(RuntimeEnvironment.getApplication(), type, 1));
        RecyclerView list = screen.findViewById(R.id.list);
        AccountEnv.idleUntil(() -> list.getAdapter() != null, 30);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.message_title)).getText().toString();
    }

    @Test
    public void aDeletedNoticeIsGoneWhenTheListIsReadAgain() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            env.logIn("demo", "demo123");
            RecyclerView list = notices(1000);
            assertEquals("【登录提醒】", title(list, 0));
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
            AccountEnv.idleUntil(() -> env.server.log.stream().anyMatch(r -> r.contains("/message/notice/delete")), 30);

            RecyclerView again = notices(1000);
            // two notices, and the load-more footer
            assertEquals(3, again.getAdapter().getItemCount());
            assertEquals("【维护通知】", title(again, 0));
        } finally {
            env.server.close();
        }
    }

    /** A user with no notices of a type marks them all read: the screen stays. */
    @Test
    public void markingAnEmptyListReadKeepsTheScreen() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            env.logIn("demo", "demo123");
            JsonArray notices = env.server.data("user.json").getAsJsonArray("notices");
            for (int i = notices.size() - 1; i >= 0; i--) {
                if ("50001".equals(notices.get(i).getAsJsonObject().get("user_id").getAsString())) {
                    notices.remove(i);
                }
            }
            MessageListActivity screen = AccountEnv.start(MessageListActivity.createIntent(RuntimeEnvironment.getApplication(), 1000, 1));
            AccountEnv.idleUntil(() -> env.server.log.stream().anyMatch(r -> r.contains("/message/notice/get_list")), 30);
            screen.findViewById(R.id.title_right).performClick();
            AccountEnv.idleUntil(() -> env.server.log.stream().anyMatch(r -> r.contains("/message/notice/set_status")), 30);
            // the answer comes back
            AppDriver.runFor(1000);
            assertFalse(screen.isFinishing());
        } finally {
            env.server.close();
        }
    }

    /** Each notice's text is read from its content as the platform sends it, with no parse error on the way. */
    @Test
    public void noticeTextsAreReadWithoutAnError() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try (PlatformServer server = AppDriver.startServer(new UserApi())) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            System.setErr(new PrintStream(printed, true));
            RecyclerView list = notices(1000);
            assertEquals("您的账号于08:30在新设备登录", text(list, 0));
            assertEquals("本周六凌晨系统维护两小时", text(list, 1));
        } finally {
            System.setErr(err);
        }
        assertFalse(printed.toString(), printed.toString().contains("JSONException"));
    }

    private static String text(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.message_des)).getText().toString();
    }
}
