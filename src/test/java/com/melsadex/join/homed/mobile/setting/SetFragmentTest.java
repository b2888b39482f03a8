package com.melsadex.join.homed.mobile.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.MyHomeActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.widget.SlideSwitch;
import com.melsadex.join.homed.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import platform.server.PlatformServer;

/** The mine tab's settings: a switch is kept in the settings the players and the reminder read; a row opens its page. */
@RunWith(RobolectricTestRunner.class)
public class SetFragmentTest {

    @Test
    public void switchIsSavedAndRowOpensItsPage() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            Activity settings = AppDriver.start(new Intent(main, MyHomeActivity.class).putExtra("type", 110));
            ListView list = settings.findViewById(R.id.set_list);

            SlideSwitch push = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.setitem_title);
                if (title != null && "推送消息通知".contentEquals(title.getText())) {
                    push = list.getChildAt(i).findViewById(R.id.set_button);
                }
            }
            push.setState(false);
            assertFalse(settings.getSharedPreferences(AppConfig.settingsKey, Context.MODE_PRIVATE).getBoolean("pushmessage", true));

            list.getAdapter().getView(11, null, list).performClick();
            Intent about = shadowOf(settings).getNextStartedActivity();
            assertEquals(ChangeInfoActivity.class.getName(), about.getComponent().getClassName());
            assertEquals(9, about.getIntExtra("type", 0));
        }
    }

    /** The non-wifi reminder is picked on a wheel; "once" is kept as 0, where the players read it. */
    @Test
    public void reminderChoiceIsSaved() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            Activity settings = AppDriver.start(new Intent(main, MyHomeActivity.class).putExtra("type", 110));
            ListView list = settings.findViewById(R.id.set_list);
            list.getAdapter().getView(1, null, list).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            ((WheelView) picker.findViewById(R.id.wheel_view)).setSeletion(0);
            picker.findViewById(R.id.dialog_ok).performClick();

            assertEquals(0, settings.getSharedPreferences(AppConfig.settingsKey, Context.MODE_PRIVATE).getInt("nonwifiremind", 1));
            TextView value = list.getAdapter().getView(1, null, list).findViewById(R.id.setitem_info);
            assertEquals("提醒一次", value.getText().toString());
        }
    }
}
