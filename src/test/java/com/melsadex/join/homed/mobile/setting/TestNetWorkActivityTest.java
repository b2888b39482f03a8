package com.melsadex.join.homed.mobile.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.melsadex.join.homed.js.WebViewActivity;
import com.melsadex.join.homed.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The network test page opens the address typed in the app's web page; with none it opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class TestNetWorkActivityTest {

    @Test
    public void typedAddressOpensInTheWebPage() {
        TestNetWorkActivity page = Robolectric.setupActivity(TestNetWorkActivity.class);
        EditText address = page.findViewById(R.id.edit_url);
        address.setText("");
        page.findViewById(R.id.btn_test).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());

        address.setText("http://check.example/net.html");
        page.findViewById(R.id.btn_test).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://check.example/net.html", opened.getStringExtra("url"));
    }
}
