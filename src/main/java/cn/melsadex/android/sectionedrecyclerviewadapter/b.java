package cn.melsadex.android.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter made of sections (c), shown one after another in the order added.
 */
public class b extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<c> sections = new ArrayList<c>();

    /** adds a section at the end */
    public void a(c section) {
        sections.add(section);
    }

    /** rebinds item row position of the section */
    public void b(c section, int position) {
        int start = 0;
        for (c s : sections) {
            if (s == section) {
                notifyItemChanged(start + (s.hasHeader() ? 1 : 0) + position);
                return;
            }
            start += size(s);
        }
    }

    private static int size(c section) {
        return (section.hasHeader() ? 1 : 0) + section.r();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (c s : sections) {
            count += size(s);
        }
        return count;
    }

    /** Row types: section index * 2, plus 1 for an item row. */
    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < sections.size(); i++) {
            c s = sections.get(i);
            int size = size(s);
            if (position < size) {
                return i * 2 + (s.hasHeader() && position == 0 ? 0 : 1);
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        c s = sections.get(viewType / 2);
        boolean item = viewType % 2 == 1;
        View view = LayoutInflater.from(parent.getContext()).inflate(
                item ? s.parameters.itemResourceId : s.parameters.headerResourceId, parent, false);
        return item ? s.a(view) : s.b(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (c s : sections) {
            int size = size(s);
            if (position < size) {
                if (s.hasHeader()) {
                    if (position == 0) {
                        s.a(holder);
                        return;
                    }
                    position--;
                }
                s.b(holder, position);
                return;
            }
            position -= size;
        }
    }
}
