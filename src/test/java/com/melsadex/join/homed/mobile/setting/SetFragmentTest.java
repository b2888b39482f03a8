package com.melsadex.join.homed.mobile.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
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
import com.vector.update_app.custom.HomedUpdater;
import com.vector.update_app.service.DownloadService;
import com.vector.update_app.utils.AppUpdateUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import platform.server.PlatformServer;
import platform.server.UpdateApi;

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

    /** The version row opens the update page; its 更新 saves the newer release's package where the app keeps it. */
    @Test
    public void updateSavesTheReleasesPackage() throws Exception {
        try (PlatformServer server = AppDriver.startServer(new UpdateApi())) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            // the update address the application sets at start from the saved account server (set here after the
            // main screen's own check: its update dialog's layout has none of the views it binds)
            HomedUpdater.setConfig(server.baseUrl() + "/app/get_update_info", "");
            Activity settings = AppDriver.start(new Intent(main, MyHomeActivity.class).putExtra("type", 110));
            ListView list = settings.findViewById(R.id.set_list);
            list.getAdapter().getView(7, null, list).performClick();
            Activity update = AppDriver.start(shadowOf(settings).getNextStartedActivity());
            Button button = update.findViewById(R.id.update_button);
            AppDriver.idleUntil(() -> button.isEnabled() && "更新".contentEquals(button.getText()), 30);
            // the download service, as the system makes it for the page's binding
            shadowOf(update.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(update, DownloadService.class),
                    Robolectric.buildService(DownloadService.class).create().get().onBind(null));
            button.performClick();

            File saved = new File(AppUpdateUtils.isExternalStorageWritable() ? update.getExternalCacheDir() : update.getCacheDir(), "homed-1.1.apk");
            AppDriver.idleUntil(() -> !DownloadService.isRunning && saved.isFile(), 30);
            try (ZipFile apk = new ZipFile(saved)) {
                String release = new String(apk.getInputStream(apk.getEntry("assets/release.json")).readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(release, release.contains("\"version_code\":2"));
            }
        }
    }
}
