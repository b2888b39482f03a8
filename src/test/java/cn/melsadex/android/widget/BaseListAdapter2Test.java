package cn.melsadex.android.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseListAdapter2Test {

    /** Seven items in three columns make three rows; the last row shows one cell and keeps two empty. */
    @Test
    public void itemsFillRowsOfColumns() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        BaseListAdapter2<String> adapter = new BaseListAdapter2<String>(activity, 3) {
            @Override
            protected View getItemView(View view, int position, String item, ViewGroup parent) {
                TextView text = view == null ? new TextView(parent.getContext()) : (TextView) view;
                text.setText(position + ":" + item);
                return text;
            }
        };
        adapter.setItems(Arrays.asList("a", "b", "c", "d", "e", "f", "g"));
        FrameLayout parent = new FrameLayout(activity);

        assertEquals(3, adapter.getCount());
        LinearLayout row = (LinearLayout) adapter.getView(1, null, parent);
        assertEquals("4:e", ((TextView) row.getChildAt(1)).getText().toString());

        LinearLayout last = (LinearLayout) adapter.getView(2, row, parent);
        assertEquals("6:g", ((TextView) last.getChildAt(0)).getText().toString());
        assertEquals(View.INVISIBLE, last.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, last.getChildAt(2).getVisibility());
    }
}
