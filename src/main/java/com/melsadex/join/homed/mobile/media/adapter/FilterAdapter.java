/*
 * Shows a row of filter labels and draws the selected one with an outlined, rounded background.
 * selectItem rewrites the select flag on every FilterBean in the adapter's data and refreshes all
 * rows. convert passes each item to bindFilterView, which reads that flag.
 */
package com.melsadex.join.homed.mobile.media.adapter;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.media.FilterBean;
import com.melsadex.join.homed.utils.DisplayUtil;

import java.util.List;

public class FilterAdapter extends BaseQuickAdapter {
    public FilterAdapter(List data) {
        super(R.layout.media_recycler_item_filter, data);
    }

    /**
     * A new drawable is built on every bind, so no two rows share one. It is white with a 1dp
     * theme-colored stroke and 16dp corners.
     */
    private GradientDrawable createSelectedBackground(){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(BaseApplication.instance.getResources().getColor(R.color.white));
        drawable.setStroke(DisplayUtil.dpToPx(1.0F), BaseApplication.instance.getResources().getColor(AppConfig.themeColor));
        drawable.setCornerRadius(DisplayUtil.dpToPx(16.0F));
        return drawable;
    }

    public void selectItem(int position){
        FilterBean current = (FilterBean)getItem(position);
        // Returning early when the row is already selected avoids a needless full refresh.
        if (current != null && current.select) return;
        List<FilterBean> dataList = getData();
        for (int i = 0;i < dataList.size();i++){
            FilterBean bean = dataList.get(i);
            // Only the chosen position ends up true, so at most one filter stays selected after
            // this loop.
            bean.select = i == position;
        }
        notifyDataSetChanged();
    }

    protected void bindFilterView(BaseViewHolder helper, FilterBean item) {
        TextView tvFilter = helper.getView(R.id.tv_filter);
        tvFilter.setText(item.name);
        // A null background for unselected items clears the outline that a recycled view may still
        // carry from a selected item.
        tvFilter.setBackground(item.select ? createSelectedBackground() : null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindFilterView(helper, (FilterBean)item);
    }
}
