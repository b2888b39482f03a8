package com.melsadex.join.homed.mobile.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings' about page names the app and the installed version. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    @Test
    public void showsTheInstalledVersion() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeInfoActivity.class).putExtra("type", 9);
        Activity about = Robolectric.buildActivity(ChangeInfoActivity.class, intent).setup().get();
        String name = about.getString(R.string.app_name);
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals(name + " v" + version, ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        assertEquals("关于" + name, ((TextView) about.findViewById(R.id.title_text)).getText().toString());
    }
}
