package com.melsadex.join.homed.mobile.message;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.AccountEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
