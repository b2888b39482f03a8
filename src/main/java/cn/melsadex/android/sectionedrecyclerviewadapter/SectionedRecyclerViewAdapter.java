package cn.melsadex.android.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter made of sections (Section), shown one after another in the order added.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Section> sections = new ArrayList<Section>();

    /** adds a section at the end */
    public void addSection(Section section) {
        sections.add(section);
    }

    /** rebinds item row position of the section */
    public void notifyItemChangedInSection(Section section, int position) {
        int start = 0;
        for (Section s : sections) {
            if (s == section) {
                notifyItemChanged(start + (s.hasHeader() ? 1 : 0) + position);
                return;
            }
            start += size(s);
        }
    }

    private static int size(Section section) {
        return (section.hasHeader() ? 1 : 0) + section.getContentItemsTotal();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section s : sections) {
            count += size(s);
        }
        return count;
    }

    /** Row types: section index * 2, plus 1 for an item row. */
    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < sections.size(); i++) {
            Section s = sections.get(i);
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
        Section s = sections.get(viewType / 2);
        boolean item = viewType % 2 == 1;
        View view = LayoutInflater.from(parent.getContext()).inflate(
                item ? s.parameters.itemResourceId : s.parameters.headerResourceId, parent, false);
        return item ? s.getItemViewHolder(view) : s.getHeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (Section s : sections) {
            int size = size(s);
            if (position < size) {
                if (s.hasHeader()) {
                    if (position == 0) {
                        s.onBindHeaderViewHolder(holder);
                        return;
                    }
                    position--;
                }
                s.onBindItemViewHolder(holder, position);
                return;
            }
            position -= size;
        }
    }
}
