/*
 * Vlayout section of exactly one header row that shows a title and, when enabled, an entry icon
 * and tip that make the row clickable. A click passes the section object given to the constructor
 * to the TypeSelectListener. The layout is picked once in the constructor from the style value.
 */
package com.melsadex.join.homed.mobile.homepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.homepage.listener.TypeSelectListener;

public class TitleSectionAdapter extends DelegateAdapter.Adapter {
    private int layoutId;
    private String title;
    private boolean showEntry;
    private int style = 1;
    private TypeListObject.TypeChildren section;
    private TypeSelectListener sectionClickListener;
    private LayoutHelper layoutHelper;

    public TitleSectionAdapter(LayoutHelper helper, TypeListObject.TypeChildren section, String title, boolean entry, int style) {
        this.layoutHelper = helper;
        this.title = title;
        this.showEntry = entry;
        this.section = section;
        this.style = style;

        // Style 1 selects the v1 layout; any other value selects the other one.
        layoutId = style == 1 ? R.layout.home_page_recycler_item_title_section_v1 : R.layout.home_page_recycler_item_title_section;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    public TitleSectionViewHolder createSectionHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new TitleSectionViewHolder(view);
    }

    public void bindSection(TitleSectionViewHolder holder, int position) {
        holder.titleView.setText(title);

        // Starts null so that a row without an entry clears any click handler left on a recycled
        // view.
        View.OnClickListener listener = null;
        if (showEntry) {
            // The entry icon and tip are shown and hidden together with the click handler.
            holder.entryView.setVisibility(View.VISIBLE);
            holder.tipView.setVisibility(View.VISIBLE);
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up at click time, so setSectionClickListener may be
                    // called after binding; with none set, a click does nothing.
                    if (sectionClickListener != null) {
                        sectionClickListener.onTypeSelected(section);
                    }
                }
            };
        } else {
            holder.entryView.setVisibility(View.GONE);
            holder.tipView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(listener);
    }

    public void setSectionClickListener(TypeSelectListener listener) {
        this.sectionClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Always one row, whatever the title or section.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 10003;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSection((TitleSectionViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSectionHolder(parent, viewType);
    }

    /**
     * The layout of either style must contain all three ids, since bindSection uses them without
     * null checks.
     */
    class TitleSectionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView entryView;
        TextView tipView;

        public TitleSectionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.tv_section_name);
            entryView = (ImageView)itemView.findViewById(R.id.img_section_entry);
            tipView = (TextView)itemView.findViewById(R.id.tv_title_tip);
        }
    }
}
