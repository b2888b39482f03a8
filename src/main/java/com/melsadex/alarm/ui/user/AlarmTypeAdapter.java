/*
 * Binds alarm type entries into fixed-width items, each showing the type's name and an icon chosen
 * by keywords in that name; convert hands every bind to bindAlarmType.
 */
package com.melsadex.alarm.ui.user;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsadex.alarm.R;
import com.melsadex.alarm.data.alarm.AlarmTypeResponse;
import com.melsadex.alarm.utils.AlarmInit;
import com.melsadex.join.homed.utils.ScreenUtils;

import java.util.List;

public class AlarmTypeAdapter extends BaseQuickAdapter<AlarmTypeResponse.AlarmTypeInfo, BaseViewHolder> {

    public AlarmTypeAdapter(List<AlarmTypeResponse.AlarmTypeInfo> list){
        super(R.layout.snow_recycler_item_alarm_type, list);
    }

    // 每个条目占屏幕宽度的四分之一
    private int itemWidth = ScreenUtils.getScreenWidth() / 4;

    /**
     * Keywords are checked in order and the first match wins, so a name holding two keywords gets
     * the earlier one's icon. A name with no match gets the security icon. typeName must not be
     * null.
     */
    private int getIconResource(String typeName) {
        int defaultAlarmIcon = R.drawable.ic_alarm_security;
        if (typeName.contains("火")) {
            return R.drawable.ic_alarm_fire;
        } else if (typeName.contains("治安")) {
            return R.drawable.ic_alarm_security;
        } else if (typeName.contains("盗窃")) {
            return R.drawable.ic_alarm_theft;
        } else if (typeName.contains("家庭")) {
            return R.drawable.ic_alarm_household;
        }
        return defaultAlarmIcon;
    }

    protected void bindAlarmType(BaseViewHolder helper, AlarmTypeResponse.AlarmTypeInfo item) {
        helper.setText(R.id.tv_alarm_name, item.getName());
        helper.setImageResource(R.id.img_alarm, getIconResource(item.getName()));
        // The width is set again on every bind, so a recycled item view also keeps the
        // quarter-screen width.
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        param.width = itemWidth;
        helper.itemView.setLayoutParams(param);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlarmTypeResponse.AlarmTypeInfo item) {
        bindAlarmType(helper, item);
    }
}
