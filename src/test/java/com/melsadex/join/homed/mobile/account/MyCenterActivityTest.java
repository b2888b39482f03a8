package com.melsadex.join.homed.mobile.account;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyCenterActivityTest {

    private static String value(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.mycenter_info)).getText().toString();
    }

    @Test
    public void aGenderPickedIsSavedAndShownOnTheReloadedProfile() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            env.logIn("demo", "demo123");
            MyCenterActivity center = AccountEnv.start(new Intent(RuntimeEnvironment.getApplication(), MyCenterActivity.class));
            ListView list = center.findViewById(R.id.mycenter_list);
            AccountEnv.idleUntil(() -> center.userInfo != null, 30);
            assertEquals("江畔观众", value(list, 3));
            assertEquals("男", value(list, 4));

            list.getAdapter().getView(4, null, list).findViewById(R.id.click_region).performClick();
            AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((WheelView) picker.getWindow().findViewById(R.id.wheel_view)).setSeletion(1);
            picker.getWindow().findViewById(R.id.dialog_ok).performClick();
            AccountEnv.idleUntil(() -> "女".equals(value(list, 4)), 30);
        } finally {
            env.server.close();
        }
    }
}
