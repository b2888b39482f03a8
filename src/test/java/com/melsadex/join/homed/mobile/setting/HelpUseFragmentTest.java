package com.melsadex.join.homed.mobile.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings' help page: each row opens its guide. */
@RunWith(RobolectricTestRunner.class)
public class HelpUseFragmentTest {

    @Test
    public void rowsOpenTheirGuides() {
        Activity help = open(new Intent(RuntimeEnvironment.getApplication(), ChangeInfoActivity.class).putExtra("type", 8));
        ListView rows = help.findViewById(R.id.helpuse_listview);
        int[] types = {14, 20};
        for (int i = 0; i < types.length; i++) {
            rows.performItemClick(rows.getChildAt(i), i, i);
            Intent guide = shadowOf(help).getNextStartedActivity();
            assertEquals(types[i], guide.getIntExtra("type", 0));
            open(guide);
        }
    }

    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(ChangeInfoActivity.class, intent).setup().get();
    }
}
