package cn.melsadex.libphotopicker.ui.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import cn.melsadex.libphotopicker.R;
import cn.melsadex.libphotopicker.ui.activity.MainActivity;

import com.melsadex.join.homed.mobile.MediaStoreImages;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The photo picker's demo app (README; not a surefire test, its name does not end in Test): PhotoSelecterApp is the
 * application, the picker lists a media store of three pictures, two are picked and the paths handed back printed.
 * Run by StartApp: mvn -q test-compile exec:java -Dexec.args=cn.melsadex.libphotopicker.ui.app.PhotoSelecterRun
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhotoSelecterApp.class)
public class PhotoSelecterRun {

    @Test
    public void pickTwoPictures() {
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        for (String path : new String[]{"/sdcard/DCIM/river.jpg", "/sdcard/DCIM/bridge.png", "/sdcard/Pictures/tower.jpg"}) {
            ContentValues picture = new ContentValues();
            picture.put(MediaStore.Images.Media.DATA, path);
            picture.put(MediaStore.Images.Media.MIME_TYPE, path.endsWith(".png") ? "image/png" : "image/jpeg");
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        Activity picker = Robolectric.buildActivity(MainActivity.class,
                new Intent("android.intent.action.ipanel.PHOTO", Uri.parse("ipanel://photo"))).setup().get();
        GridView pictures = picker.findViewById(R.id.gv_photo_list);
        pictures.getAdapter().getView(0, null, pictures).performClick();
        pictures.getAdapter().getView(2, null, pictures).performClick();
        picker.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String[] paths = shadowOf(picker).getResultIntent().getStringArrayExtra("extra_path");
        System.out.println("== " + RuntimeEnvironment.getApplication().getClass().getSimpleName() + ": picked "
                + Arrays.toString(paths));
        assertEquals(2, paths.length);
    }
}
