package com.melsadex.mobile.music.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.melsadex.android.widget.ContentContainer;

import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;

import java.util.List;

/**
 * The program cells of a section, two to a row, as a piece of the page's ContentContainer.
 */
public class ProgramItemAdapter extends BaseAdapter {
    private static final int COLUMNS = 2;

    private final Context context;
    private List<ProgramListObject.ProgramListItem> items;
    private TypeListObject.TypeChildren typeChildren;
    private ProgramItemClickListener listener;

    public ProgramItemAdapter(Context context, List<ProgramListObject.ProgramListItem> items,
                              TypeListObject.TypeChildren typeChildren) {
        this.context = context;
        this.items = items;
        this.typeChildren = typeChildren;
    }

    public void setItems(List<ProgramListObject.ProgramListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setTypeChildren(TypeListObject.TypeChildren typeChildren) {
        this.typeChildren = typeChildren;
    }

    public void setListener(ProgramItemClickListener listener) {
        this.listener = listener;
    }

    /** Puts the cells into the page's list, where the section's header was added. */
    public void setContainer(ContentContainer container) {
        container.addAdapter(this);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : (items.size() + COLUMNS - 1) / COLUMNS;
    }

    @Override
    public Object getItem(int position) {
        return items.subList(position * COLUMNS, Math.min(items.size(), (position + 1) * COLUMNS));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = position * COLUMNS; i < (position + 1) * COLUMNS; i++) {
            View cell;
            if (i < items.size()) {
                ProgramItemView itemView = new ProgramItemView(context, row, items.get(i));
                itemView.setListener(listener);
                itemView.setTypeChildren(typeChildren);
                cell = itemView.createView();
            } else {
                cell = new View(context);
            }
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }
}
