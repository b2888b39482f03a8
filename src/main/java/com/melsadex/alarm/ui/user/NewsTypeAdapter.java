/*
 * Fills a row of category items, each showing a Pair's value as its name and an icon picked by its
 * position. Every item is sized to a quarter of the screen width. convert casts each item to Pair,
 * so the list must hold only Pairs.
 */
package com.melsadex.alarm.ui.user;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsadex.alarm.R;
import com.melsadex.alarm.model.Pair;
import com.melsadex.alarm.utils.AlarmInit;
import com.melsadex.join.homed.utils.ScreenUtils;

import java.util.List;

public class NewsTypeAdapter extends BaseQuickAdapter {

    /**
     * Fixed at construction as the screen width divided by four with integer division; for
     * example, a width of 1082 gives 270.
     */
    private int itemWidth;

    public NewsTypeAdapter(List data) {
        super(R.layout.snow_recycler_item_alarm_type, data);
        // four items share the screen width
        itemWidth = ScreenUtils.getScreenWidth() / 4;
    }

    /**
     * Positions 0 to 3 each map to their own icon; any other position, for example 4 or 7, reuses
     * the icon of position 0.
     */
    private int iconForPosition(int position) {
        if (position == 0) {
            return R.drawable.column_icon_xcjj;
        } else if (position == 1) {
            return R.drawable.column_icon_swgk;
        } else if (position == 2) {
            return R.drawable.column_icon_aqzs;
        } else if (position == 3) {
            return R.drawable.column_icon_xxtz;
        } else {
            return R.drawable.column_icon_xcjj;
        }
    }

    protected void convertAlarmType(BaseViewHolder helper, Pair item) {
        helper.setText(R.id.tv_alarm_name, item.value);
        helper.setImageResource(R.id.img_alarm, iconForPosition(helper.getLayoutPosition()));
        // The item view's layout params are overwritten on every bind, so recycled views also take
        // itemWidth.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        lp.width = itemWidth;
        helper.itemView.setLayoutParams(lp);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertAlarmType(helper, (Pair) item);
    }

}
