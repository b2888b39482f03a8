package com.melsadex.join.homed.mobile.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
public class MessageDetailActivityTest {

    @Test
    public void aNoticeOpensWithItsTitleAndItsFilledInText() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            env.logIn("demo", "demo123");
            MessageListActivity notices = AccountEnv.start(MessageListActivity.createIntent(RuntimeEnvironment.getApplication(), 1000, 1));
            RecyclerView list = notices.findViewById(R.id.list);
            AccountEnv.idleUntil(() -> list.getAdapter() != null, 30);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_layout).performClick();

            MessageDetailActivity detail = AccountEnv.start(shadowOf(notices).getNextStartedActivity());
            assertEquals("登录提醒", ((TextView) detail.findViewById(R.id.message_title)).getText().toString());
            assertEquals("\t\t您的账号于08:30在新设备登录", ((TextView) detail.findViewById(R.id.message_detail)).getText().toString());
        } finally {
            env.server.close();
        }
    }
}
