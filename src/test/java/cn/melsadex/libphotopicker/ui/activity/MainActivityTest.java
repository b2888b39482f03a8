package cn.melsadex.libphotopicker.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import cn.melsadex.libphotopicker.R;
import cn.melsadex.libphotopicker.model.PhotoEntity;

import com.melsadex.join.homed.mobile.MediaStoreImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The picker lists the phone's images, newest first, and hands back the one picked. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theImagesAreListedAndThePickedOneReturned() {
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        add("/sdcard/DCIM/old.jpg", "image/jpeg", 100);
        add("/sdcard/DCIM/new.png", "image/png", 200);
        add("/sdcard/Music/cover.gif", "image/gif", 300);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        Activity activity = Robolectric.buildActivity(MainActivity.class, new Intent("pick.photo")).setup().get();
        GridView grid = activity.findViewById(R.id.gv_photo_list);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("/sdcard/DCIM/new.png", ((PhotoEntity) grid.getAdapter().getItem(0)).mPath);

        grid.getAdapter().getView(1, null, grid).performClick();
        TextView sure = activity.findViewById(R.id.tv_sure);
        assertEquals("确定(1)", sure.getText().toString());
        sure.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("pick.photo", result.getAction());
        assertArrayEquals(new String[]{"/sdcard/DCIM/old.jpg"}, result.getStringArrayExtra("extra_path"));
    }

    @Test
    public void aPhoneWithoutImagesGetsAnEmptyGrid() {
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        add("/sdcard/Music/cover.gif", "image/gif", 300);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        Activity activity = Robolectric.buildActivity(MainActivity.class, new Intent("pick.photo")).setup().get();
        GridView grid = activity.findViewById(R.id.gv_photo_list);
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void theImagesAreListedAgainAfterARotation() {
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        add("/sdcard/DCIM/old.jpg", "image/jpeg", 100);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        ActivityController<MainActivity> picker = Robolectric.buildActivity(MainActivity.class, new Intent("pick.photo")).setup();
        picker.recreate();
        GridView grid = picker.get().findViewById(R.id.gv_photo_list);
        assertEquals(1, grid.getAdapter().getCount());
    }

    private static void add(String path, String mime, long modified) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
