package cn.melsadex.business.common.encyclopedia;

import com.melsadex.join.homed.entity.BaiKeRelatedWorksResponse;
import com.melsadex.join.homed.mobile.R;

/**
 * Music and news of a star, two to a row: poster, name and year.
 */
public class DefaultContentAdapter extends ContentAdapter {
    @Override
    protected int getItemLayout() {
        return R.layout.encyclopedia_grid_item_work;
    }

    @Override
    protected String describe(BaiKeRelatedWorksResponse.RelatedWork work) {
        return work.year == null ? "" : work.year;
    }
}
