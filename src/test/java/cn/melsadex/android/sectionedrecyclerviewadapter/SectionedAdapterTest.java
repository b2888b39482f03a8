package cn.melsadex.android.sectionedrecyclerviewadapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SectionedAdapterTest {

    static class TestSection extends Section {
        final List<String> bound = new ArrayList<>();
        final int items;

        TestSection(SectionParameters parameters, int items) {
            super(parameters);
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return null;
        }

        @Override
        public int getContentItemsTotal() {
            return items;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            bound.add("header");
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            bound.add("item" + position);
        }
    }

    /** Rows run section by section, a header first where the section has one. */
    @Test
    public void positionsMapToSectionRows() {
        TestSection plain = new TestSection(SectionParameters.builder().itemResourceId(1).build(), 1);
        TestSection grouped = new TestSection(SectionParameters.builder().headerResourceId(2).itemResourceId(3).build(), 2);
        SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter();
        adapter.addSection(plain);
        adapter.addSection(grouped);

        assertEquals(4, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        assertEquals(3, adapter.getItemViewType(3));
        for (int i = 0; i < 4; i++) {
            adapter.onBindViewHolder(null, i);
        }
        assertEquals("[item0]", plain.bound.toString());
        assertEquals("[header, item0, item1]", grouped.bound.toString());
    }
}
