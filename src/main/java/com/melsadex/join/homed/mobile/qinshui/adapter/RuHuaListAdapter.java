package com.melsadex.join.homed.mobile.qinshui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.item.ProgramPosterItem;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A column's programs, one row each: poster, name and introduction.
 */
public class RuHuaListAdapter extends BaseQuickAdapter<ProgramPosterItem, BaseViewHolder> {
    public RuHuaListAdapter(List<ProgramPosterItem> data) {
        super(R.layout.qinshui_recycler_item_program, data);
    }

    public void setItems(List<ProgramListObject.ProgramListItem> items) {
        setNewData(wrap(items));
    }

    public void appendItems(List<ProgramListObject.ProgramListItem> items) {
        addData(wrap(items));
    }

    private static List<ProgramPosterItem> wrap(List<ProgramListObject.ProgramListItem> items) {
        List<ProgramPosterItem> result = new ArrayList<>();
        for (ProgramListObject.ProgramListItem item : items) {
            result.add(new ProgramPosterItem(item));
        }
        return result;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProgramPosterItem item) {
        bindProgram(helper, item.programItem);
    }

    /** Fills a qinshui_recycler_item_program row from a program. */
    static void bindProgram(BaseViewHolder helper, ProgramListObject.ProgramListItem program) {
        helper.setText(R.id.tv_name, program.getName());
        helper.setText(R.id.tv_desc, TextUtils.isEmpty(program.getDesc()) ? "" : program.getDesc());
        ImageView poster = helper.getView(R.id.img_poster);
        poster.setVisibility(View.VISIBLE);
        int placeholder = ProgramDisplayHelper.getDefaultPosterRes(true);
        String url = ProgramDisplayHelper.getPosterUrl(program.getPoster_list(), program.getType(), false, false);
        if (TextUtils.isEmpty(url)) {
            ImageLoader.loadLocalImage(placeholder, poster);
        } else {
            ImageLoader.loadWithPlaceholder(poster.getContext(), url, placeholder, placeholder, poster);
        }
    }
}
