/*
 * Binds alarm records to list rows showing address, reporter, type and creation date, and tracks
 * one selected row whose text views are drawn in their selected state. setSelectedPosition redraws
 * both the previously selected row and the new one. bindItem compares each holder's layout
 * position with selectedPosition to decide that state.
 */
package com.melsadex.alarm.ui.situation;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsadex.alarm.R;
import com.melsadex.alarm.data.alarm.TreatedListResponse;
import com.melsadex.alarm.utils.DateUtils;

import java.util.List;

public class AlarmListAdapter extends BaseQuickAdapter<TreatedListResponse.TreatedList.TreatedInfo, BaseViewHolder>{
    /**
     * -1 means no row is selected.
     */
    int selectedPosition = -1;

    public AlarmListAdapter(List<TreatedListResponse.TreatedList.TreatedInfo> data) {
        super(R.layout.snow_list_item_alarm_info, data);
    }
    public TreatedListResponse.TreatedList.TreatedInfo getSelectedItem(){
        // Returns null for -1 or for any position past the last row.
        if(selectedPosition>=0 && selectedPosition<=getItemCount()-1)
            return getItem(selectedPosition);
        else
            return null;
    }
    /**
     * Example: moving the selection from 2 to 5 redraws row 2 as unselected and row 5 as selected;
     * the old row is redrawn only if it still falls inside the list.
     */
    public void setSelectedPosition(int position){
        if(selectedPosition>=0 && selectedPosition<getItemCount())
            notifyItemChanged(selectedPosition);

        selectedPosition = position;
        notifyItemChanged(position);
    }

    protected void bindItem(BaseViewHolder holder, TreatedListResponse.TreatedList.TreatedInfo item) {
        holder.setText(R.id.tv_alarm_address, item.getAddress());
        holder.setText(R.id.tv_alarm_man, item.getName());
        holder.setText(R.id.tv_alarm_type, item.getAlarmTypeName());
        holder.setText(R.id.tv_alarm_date, DateUtils.formatDate(item.getCreateDate()));

        // Applied to all four text views so the whole row shows the selected style together.
        boolean selected = selectedPosition == holder.getLayoutPosition();
        holder.getView(R.id.tv_alarm_address).setSelected(selected);
        holder.getView(R.id.tv_alarm_man).setSelected(selected);
        holder.getView(R.id.tv_alarm_type).setSelected(selected);
        holder.getView(R.id.tv_alarm_date).setSelected(selected);
    }

    @Override
    protected void convert(BaseViewHolder holder, TreatedListResponse.TreatedList.TreatedInfo item) {
        bindItem(holder,item);
    }
}
