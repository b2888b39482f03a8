package cn.melsadex.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentContainerTest {

    /** Views and adapter rows appear in the order added, and a piece adapter's change reaches the list. */
    @Test
    public void piecesKeepTheirOrderAndFollowTheirAdapters() {
        Context context = RuntimeEnvironment.getApplication();
        View header = new View(context);
        View footer = new View(context);
        ArrayAdapter<String> rows = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("a", "b")));
        ContentContainer container = new ContentContainer();
        container.addHeader(header);
        container.addAdapter(rows);
        container.addView(footer);
        FrameLayout parent = new FrameLayout(context);

        assertEquals(4, container.getCount());
        assertSame(header, container.getView(0, null, parent));
        assertEquals("b", container.getItem(2));
        assertFalse(container.isEnabled(0));
        assertTrue(container.isEnabled(1));

        final int[] changes = {0};
        container.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        rows.add("c");
        assertEquals(1, changes[0]);
        assertEquals(5, container.getCount());
        assertSame(footer, container.getView(4, null, parent));
        assertEquals(android.widget.Adapter.IGNORE_ITEM_VIEW_TYPE, container.getItemViewType(4));
    }
}
