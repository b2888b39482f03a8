package com.melsadex.join.homed.mobile.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.MediaStoreImages;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.photo.AlbumActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import platform.server.MineApi;
import platform.server.PlatformServer;
import platform.server.UserApi;

/**
 * Feedback with a picture chosen in the album: the picture is uploaded and the feedback carries its address;
 * an untouched form is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackFragmentTest {

    @Test
    public void pictureChosenInTheAlbumIsSentWithTheFeedback() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        try (PlatformServer server = AppDriver.startServer(new UserApi(), new MineApi())) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, photo.getPath());
            values.put(MediaStore.Images.Media.DATE_MODIFIED, 100);
            Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY).insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);

            // the settings' feedback row
            ActivityController<ChangeInfoActivity> feedback = Robolectric.buildActivity(ChangeInfoActivity.class,
                    new Intent(main, ChangeInfoActivity.class).putExtra("type", 7)).setup();
            GridView pictures = feedback.get().findViewById(R.id.noScrollgridview);
            pictures.getAdapter().getView(0, null, pictures).performClick();
            AppDriver.idleUntil(() -> shadowOf(feedback.get()).peekNextStartedActivity() != null, 30);
            feedback.pause();
            Activity album = AppDriver.start(shadowOf(feedback.get()).getNextStartedActivity());
            GridView grid = album.findViewById(R.id.myGrid);
            ((ToggleButton) grid.getAdapter().getView(0, null, grid).findViewById(R.id.toggle_button)).setChecked(true);
            album.findViewById(R.id.title_right).performClick();
            feedback.resume();

            EditText text = feedback.get().findViewById(R.id.input_feedback);
            text.setText("回看节目时偶尔卡顿");
            feedback.get().findViewById(R.id.submit).performClick();
            AppDriver.idleUntil(() -> text.getText().length() == 0, 30);
            JsonArray sent = server.data("user.json").getAsJsonArray("suggestions");
            JsonObject last = sent.get(sent.size() - 1).getAsJsonObject();
            assertEquals("回看节目时偶尔卡顿", last.get("content").getAsString());
            assertTrue(last.get("picurl").getAsString(), last.get("picurl").getAsString().contains("/httpdocsup/suggestion/"));
        } finally {
            photo.delete();
        }
    }

    @Test
    public void untouchedFeedbackIsNotSent() throws Exception {
        try (PlatformServer server = AppDriver.startServer(new UserApi(), new MineApi())) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            int sent = server.data("user.json").getAsJsonArray("suggestions").size();
            FragmentActivity feedback = Robolectric.buildActivity(ChangeInfoActivity.class,
                    new Intent(main, ChangeInfoActivity.class).putExtra("type", 7)).setup().get();
            EditText text = feedback.findViewById(R.id.input_feedback);
            assertEquals("", text.getText().toString());
            assertEquals("请输入您的意见或建议", text.getHint().toString());

            feedback.findViewById(R.id.submit).performClick();
            AppDriver.idleUntil(() -> feedback.getSupportFragmentManager().findFragmentByTag("MessageDialog") != null, 30);
            DialogFragment tip = (DialogFragment) feedback.getSupportFragmentManager().findFragmentByTag("MessageDialog");
            assertNotNull(ScreenDump.find(tip.getView(), "意见内容不能为空，请重新输入！"));
            assertEquals(sent, server.data("user.json").getAsJsonArray("suggestions").size());
        }
    }
}
