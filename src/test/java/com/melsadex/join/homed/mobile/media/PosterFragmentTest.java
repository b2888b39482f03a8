package com.melsadex.join.homed.mobile.media;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MyHomeActivity;
import com.melsadex.join.homed.mobile.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stills page a player opens: in selection mode a tapped still's mark is chosen, and a second tap lets it go. */
@RunWith(RobolectricTestRunner.class)
public class PosterFragmentTest {

    @Test
    public void tappedStillIsChosenInSelectionMode() throws Exception {
        AppDriver.newProcess();
        Bundle datas = new Bundle();
        datas.putStringArrayList("urls", new ArrayList<>(Arrays.asList("file:///stills/1.jpg", "file:///stills/2.jpg")));
        Activity stills = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class)
                .putExtra("type", 107).putExtra("datas", datas));
        ViewGroup grid = stills.findViewById(R.id.gridview);
        AppDriver.idleUntil(() -> grid.getChildCount() > 0, 10);

        stills.findViewById(R.id.title_right).performClick();
        AppDriver.idleUntil(() -> grid.getChildAt(0).findViewById(R.id.choice).getVisibility() == View.VISIBLE, 10);
        View still = grid.getChildAt(0);
        still.findViewById(R.id.layout).performClick();
        assertEquals("2", still.findViewById(R.id.choice).getTag());
        still.findViewById(R.id.layout).performClick();
        assertEquals("1", still.findViewById(R.id.choice).getTag());
    }
}
