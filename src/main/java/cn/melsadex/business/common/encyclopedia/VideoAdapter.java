package cn.melsadex.business.common.encyclopedia;

import android.text.TextUtils;

import com.melsadex.join.homed.entity.BaiKeRelatedWorksResponse;
import com.melsadex.join.homed.mobile.R;

/**
 * Films and series of a star: the year, the episode count of a series and the score.
 */
public class VideoAdapter extends ContentAdapter {
    @Override
    protected int getItemLayout() {
        return R.layout.encyclopedia_list_item_work;
    }

    @Override
    protected String describe(BaiKeRelatedWorksResponse.RelatedWork work) {
        String info = TextUtils.isEmpty(work.year) ? "" : work.year + "  ";
        if (work.seriesTotal > 1) {
            info += "共" + work.seriesTotal + "集  ";
        }
        return info + work.score + "分";
    }
}
