package cn.melsadex.business.common.encyclopedia;

import com.melsadex.join.homed.entity.BaiKeRelatedWorksResponse;
import com.melsadex.join.homed.mobile.R;

/**
 * Shows a star takes part in, each a set of issues: when it began and how many issues there are.
 */
public class AlbumAdapter extends ContentAdapter {
    @Override
    protected int getItemLayout() {
        return R.layout.encyclopedia_list_item_work;
    }

    @Override
    protected String describe(BaiKeRelatedWorksResponse.RelatedWork work) {
        String since = work.premiereTime == null ? "" : work.premiereTime + "  ";
        return since + "共" + work.seriesTotal + "期";
    }
}
