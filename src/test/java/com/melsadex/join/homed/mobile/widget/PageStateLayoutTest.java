package com.melsadex.join.homed.mobile.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's lists cover themselves with this layout: a spinner while loading, a message
 * (with or without a refresh button) when there is nothing or an error, nothing once the content
 * is in.
 */
@RunWith(RobolectricTestRunner.class)
public class PageStateLayoutTest {

    private int refreshes;

    @Test
    public void switchesBetweenLoadingMessageAndContent() {
        PageStateLayout page = new PageStateLayout(RuntimeEnvironment.getApplication());
        View loading = page.findViewById(R.id.loading_view);
        View message = page.getMsglayout();
        View refresh = page.findViewById(R.id.refresh_again);
        page.setRefreshListener(new PageStateLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });

        page.showLoading();
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, message.getVisibility());

        page.setEmptyState(R.drawable.image_no_data, "no data", false).show();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("no data", ((TextView) page.findViewById(R.id.netword_disable_text)).getText().toString());
        assertEquals(View.GONE, refresh.getVisibility());

        page.setErrorInfo(R.drawable.image_service_exception, "error", true).showError();
        assertEquals(View.VISIBLE, refresh.getVisibility());
        refresh.performClick();
        assertEquals(1, refreshes);

        page.showContent();
        assertEquals(View.GONE, page.getVisibility());
    }
}
