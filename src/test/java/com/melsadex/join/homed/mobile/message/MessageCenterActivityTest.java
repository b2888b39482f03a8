package com.melsadex.join.homed.mobile.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.AccountEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    /** The message types, laid out, once they have come. */
    private static RecyclerView types() throws Exception {
        MessageCenterActivity screen = AccountEnv.start(new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class));
        RecyclerView list = screen.findViewById(R.id.list);
        AccountEnv.idleUntil(() -> list.getAdapter() != null, 30);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** The unread count's dot on a type's icon. */
    private static TextView dot(RecyclerView list, int position) {
        return (TextView) ((ViewGroup) list.getChildAt(position).findViewById(R.id.message_icon)).getChildAt(1);
    }

    @Test
    public void allMarkedReadLeavesNoUnreadCountWhenTheTypesAreReadAgain() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            env.logIn("demo", "demo123");
            RecyclerView list = types();
            assertEquals("系统通知", ((TextView) list.getChildAt(0).findViewById(R.id.message_title)).getText().toString());
            assertEquals("2", dot(list, 0).getText().toString());
            assertEquals(View.VISIBLE, dot(list, 0).getVisibility());

            ((View) list.getParent()).getRootView().findViewById(R.id.title_right).performClick();
            AccountEnv.idleUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()), 30);

            RecyclerView again = types();
            assertEquals(View.GONE, dot(again, 0).getVisibility());
            assertEquals(View.GONE, dot(again, 1).getVisibility());
        } finally {
            env.server.close();
        }
    }
}
