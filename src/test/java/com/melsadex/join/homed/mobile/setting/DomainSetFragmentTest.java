package com.melsadex.join.homed.mobile.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The domain setting page (SetFragment's type 1001) saves the servers' addresses that the app reads at its next start. */
@RunWith(RobolectricTestRunner.class)
public class DomainSetFragmentTest {

    @Test
    public void savedDomainIsReadAtTheNextStart() {
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.settingsKey, Context.MODE_PRIVATE).edit()
                .putString("server_slave", "http://slave.old.example/").commit();
        AppConfig.initialize(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeInfoActivity.class).putExtra("type", 1001);
        Activity page = Robolectric.buildActivity(ChangeInfoActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.input_domain)).setText(" tv.example ");
        page.findViewById(R.id.check_domain).performClick();

        // the keys AppConfig.initialize reads at start
        SharedPreferences saved = page.getSharedPreferences(AppConfig.settingsKey, Context.MODE_PRIVATE);
        assertEquals("http://slave.tv.example/", saved.getString("server_slave", ""));
        assertEquals("http://access.tv.example/", saved.getString("server_access", ""));
    }
}
