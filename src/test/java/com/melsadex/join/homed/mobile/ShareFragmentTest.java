package com.melsadex.join.homed.mobile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.MineApi;
import platform.server.PlatformServer;
import platform.server.UserApi;

/** Sharing a programme with a member of the home, with a reason: the member gets it. */
@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {

    @Test
    public void programmeIsSharedWithTheChosenMember() throws Exception {
        try (PlatformServer server = AppDriver.startServer(new UserApi(), new MineApi())) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            FragmentActivity main = (FragmentActivity) AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            // as the player's share dialog opens it for the family
            Intent intent = new Intent(main, MyHomeActivity.class).putExtra("type", 112)
                    .putExtra("video_type", 2).putExtra("videoid", "1000202").putExtra("videoname", "大河奔流")
                    .putExtra("url", "").putExtra("posterdir", "").putExtra("desc", "剧情电影");
            FragmentActivity share = (FragmentActivity) AppDriver.start(intent);
            ListView members = share.findViewById(R.id.member_list);
            AppDriver.idleUntil(() -> members.getVisibility() == View.VISIBLE, 30);
            for (int i = 0; i < members.getChildCount(); i++) {
                View row = members.getChildAt(i);
                if ("夜归人".contentEquals(((TextView) row.findViewById(R.id.name)).getText())) {
                    row.performClick();
                }
            }
            share.findViewById(R.id.title_right).performClick();
            AppDriver.idleUntil(() -> share.getSupportFragmentManager().findFragmentByTag("share") != null, 30);
            View dialog = ((DialogFragment) share.getSupportFragmentManager().findFragmentByTag("share")).getView();
            ((EditText) dialog.findViewById(R.id.reason)).setText("周末一起看");
            dialog.findViewById(R.id.share).performClick();
            AppDriver.idleUntil(share::isFinishing, 30);

            JsonArray shares = server.data("mine.json").getAsJsonArray("shares");
            JsonObject last = shares.get(shares.size() - 1).getAsJsonObject();
            assertEquals("50002", last.get("target_id").getAsString());
            assertEquals("1000202", last.get("id").getAsString());
            assertEquals("周末一起看", last.get("reason").getAsString());
        }
    }
}
