/*
 * Fills each news row with the item's name, its formatted release time and a poster image at size
 * 246x138, with bg_item as the placeholder while the image loads. convert casts every item to
 * ProgramListObject.ProgramListItem, so the list passed in must contain only that type.
 */
package com.melsadex.alarm.ui.user;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsadex.alarm.R;
import com.melsadex.alarm.utils.DateUtils;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.utils.ImageLoader;

import java.util.List;

public class NewsAdapter extends BaseQuickAdapter {

    public NewsAdapter(List data) {
        super(R.layout.snow_list_item_news, data);
    }

    protected void convertNews(BaseViewHolder helper, ProgramListObject.ProgramListItem item) {
        helper.setText(R.id.tv_title, item.getName());
        helper.setText(R.id.tv_date, DateUtils.formatDate(item.getRelease_time()));

        ImageView poster = (ImageView) helper.getView(R.id.poster);
        ImageLoader.loadWithPlaceholderOnly(poster.getContext(), item.getPoster_list().getPostUrlBySize("246x138"),
                R.drawable.bg_item, poster);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertNews(helper, (ProgramListObject.ProgramListItem) item);
    }
}
