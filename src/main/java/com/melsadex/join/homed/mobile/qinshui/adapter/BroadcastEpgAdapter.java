package com.melsadex.join.homed.mobile.qinshui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.network.DateUtil;

import java.util.List;

/**
 * A channel's program guide for one day: start time and name of each event, the selected one in the
 * theme colour.
 */
public class BroadcastEpgAdapter extends BaseQuickAdapter<EventListObject.EventListItem, BaseViewHolder> {
    private String selectedEventId;

    public BroadcastEpgAdapter(List<EventListObject.EventListItem> data) {
        super(R.layout.qinshui_recycler_item_epg, data);
    }

    public void setSelectedEventId(String eventId) {
        selectedEventId = eventId;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, EventListObject.EventListItem item) {
        int color = helper.itemView.getResources().getColor(
                TextUtils.equals(item.getEvent_id(), selectedEventId) ? AppConfig.themeColor : R.color.black_textcolor);
        helper.setText(R.id.tv_time, DateUtil.formatHourMinute(item.getStart_time()));
        helper.setText(R.id.tv_name, item.getEvent_name());
        helper.setTextColor(R.id.tv_time, color);
        helper.setTextColor(R.id.tv_name, color);
    }
}
