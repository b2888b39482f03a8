package com.melsadex.join.homed.mobile.integral;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
public class IntegralCenterActivityTest {

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysSignInEarnsItsPointsAndIsInTheRecord() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            env.logIn("demo", "demo123");
            IntegralCenterActivity center = AccountEnv.start(new Intent(RuntimeEnvironment.getApplication(), IntegralCenterActivity.class));
            RecyclerView sections = center.findViewById(R.id.recyclerView);
            AccountEnv.idleUntil(() -> center.signInSection != null, 30);
            layOut(sections);
            RecyclerView days = sections.getChildAt(1).findViewById(R.id.recyclerView);
            layOut(days);
            days.getChildAt(0).findViewById(R.id.tv_integral).performClick();
            // signed in, then the day's points claimed
            AccountEnv.idleUntil(() -> center.signSuccessDialog != null, 30);
            AccountEnv.idleUntil(() -> {
                layOut(sections);
                return "10积分".equals(text(sections.getChildAt(0), R.id.tv_current_integral));
            }, 30);

            sections.getChildAt(0).findViewById(R.id.ll_record).performClick();
            IntegralRecordActivity record = AccountEnv.start(shadowOf(center).getNextStartedActivity());
            RecyclerView rows = record.findViewById(R.id.recyclerView);
            // the points and their record come by two requests
            AccountEnv.idleUntil(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getItemCount() > 0
                    && "10".equals(text(record.getWindow().getDecorView(), R.id.tv_current_integral)), 30);
            layOut(rows);
            assertEquals("每日签到", text(rows.getChildAt(0), R.id.tv_way));
            assertEquals("+10", text(rows.getChildAt(0), R.id.tv_integral));
        } finally {
            env.server.close();
        }
    }
}
