package com.melsadex.join.homed.mobile.qinshui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.item.MultiTypeItem;

import java.util.List;

/**
 * The micro-video list: program rows, and text rows (a day's heading, or an empty separator) where an
 * item carries no program.
 */
public class VisionAdapter extends BaseQuickAdapter<MultiTypeItem, BaseViewHolder> {
    public VisionAdapter(List<MultiTypeItem> data) {
        super(R.layout.qinshui_recycler_item_program, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiTypeItem item) {
        if (item.programItem != null) {
            RuHuaListAdapter.bindProgram(helper, item.programItem);
            return;
        }
        helper.setText(R.id.tv_name, item.text);
        helper.setText(R.id.tv_desc, "");
        helper.setVisible(R.id.img_poster, false);
    }
}
