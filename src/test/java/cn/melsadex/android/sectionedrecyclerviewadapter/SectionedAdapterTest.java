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

    static class Section extends c {
        final List<String> bound = new ArrayList<>();
        final int items;

        Section(a parameters, int items) {
            super(parameters);
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder a(View view) {
            return null;
        }

        @Override
        public int r() {
            return items;
        }

        @Override
        public void a(RecyclerView.ViewHolder holder) {
            bound.add("header");
        }

        @Override
        public void b(RecyclerView.ViewHolder holder, int position) {
            bound.add("item" + position);
        }
    }

    /** Rows run section by section, a header first where the section has one. */
    @Test
    public void positionsMapToSectionRows() {
        Section plain = new Section(a.a().a(1).a(), 1);
        Section grouped = new Section(a.a().b(2).a(3).a(), 2);
        b adapter = new b();
        adapter.a(plain);
        adapter.a(grouped);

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
