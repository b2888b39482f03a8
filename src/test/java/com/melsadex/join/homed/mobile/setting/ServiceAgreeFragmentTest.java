package com.melsadex.join.homed.mobile.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings' agreement page shows the terms the app carries. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAgreeFragmentTest {

    @Test
    public void showsTheBundledTerms() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeInfoActivity.class).putExtra("type", 6);
        Activity page = Robolectric.buildActivity(ChangeInfoActivity.class, intent).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/app_service.html", url);
        try (InputStream terms = page.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(terms.readAllBytes(), StandardCharsets.UTF_8).contains("服务协议及隐私条款"));
        }
    }
}
