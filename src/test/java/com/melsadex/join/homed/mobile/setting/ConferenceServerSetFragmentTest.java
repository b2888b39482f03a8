package com.melsadex.join.homed.mobile.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The conference servers page (SetFragment's type 1002) saves the three hosts and shows them when opened again. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceServerSetFragmentTest {

    @Test
    public void savedHostsAreShownAgain() {
        Activity page = open();
        ((EditText) page.findViewById(R.id.conference_server_dns)).setText("meet.example");
        ((EditText) page.findViewById(R.id.conference_push_stream_server)).setText("push.example");
        ((EditText) page.findViewById(R.id.conference_homed_stream_server)).setText("live.example");
        page.findViewById(R.id.title_right).performClick();

        Activity again = open();
        assertEquals("meet.example", ((EditText) again.findViewById(R.id.conference_server_dns)).getText().toString());
        assertEquals("push.example", ((EditText) again.findViewById(R.id.conference_push_stream_server)).getText().toString());
        assertEquals("live.example", ((EditText) again.findViewById(R.id.conference_homed_stream_server)).getText().toString());
    }

    private static Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeInfoActivity.class).putExtra("type", 1002);
        return Robolectric.buildActivity(ChangeInfoActivity.class, intent).setup().get();
    }
}
