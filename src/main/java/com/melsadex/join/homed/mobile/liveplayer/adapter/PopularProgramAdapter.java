/*
 * Binds recommended channels into rows showing a poster, a name, a progress bar for the current
 * programme, the current programme's name, the next programme's start time and name, and a marker
 * for unpurchased items. The first entry of getPfInfoList is treated as the current programme and
 * the second as the next one. setRecommendList replaces the list and redraws, while setListener
 * sets an optional click target. getView inflates a new row on every call.
 */
package com.melsadex.join.homed.mobile.liveplayer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.listener.OnAdapterItemClickListener;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PopularProgramAdapter extends BaseAdapter {

    /**
     * The empty list is replaced by the constructor argument, which may be null; getCount then
     * returns 0.
     */
    private List<RecommendData.RecommendInfo> recommendList = new ArrayList<>();

    public PopularProgramAdapter(List<RecommendData.RecommendInfo> recommendList) {
        this.recommendList = recommendList;
    }

    /**
     * Returns how much of the first programme has elapsed, in percent, and returns 0 when there is
     * no programme list or it is empty.
     */
    private int getProgressPercent(RecommendData.RecommendInfo info) {
        if (info.getPfInfoList() == null) {
            return 0;
        } else {
            if (info.getPfInfoList().size() == 0) {
                return 0;
            }
        }

        // The times are parsed from strings, so non-numeric values throw NumberFormatException. If
        // end equals start, delta is zero and 0 is returned.
        long delta = Long.parseLong(info.getPfInfoList().get(0).getEnd_time()) - Long.parseLong(info.getPfInfoList().get(0).getStart_time());
        if (delta == 0) {
            return 0;
        }

        // The multiplication by 100 happens in long arithmetic before the integer division, so
        // fractions are truncated. For example, start 1000, end 4600 and now 2800 gives 100 × 1800
        // / 3600 = 50. The result is not clamped, so it goes below 0 before the start and above
        // 100 after the end.
        int percent = (int) (100 * (DateUtil.getCurrentSeconds() - Long.parseLong(info.getPfInfoList().get(0).getStart_time())) / delta);
        return percent;
    }

    private OnAdapterItemClickListener listener;

    public void setListener(OnAdapterItemClickListener listener) {
        this.listener = listener;
    }

    public void setRecommendList(List<RecommendData.RecommendInfo> recommendList) {
        this.recommendList = recommendList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows.
        return recommendList == null || recommendList.size() <= 0 ? 0 : recommendList.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendList == null || recommendList.size() <= 0 ? null : recommendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(recommendList == null || recommendList.size() <= 0){
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View layout = inflater.inflate(R.layout.popular_item, parent, false);

        ImageView imageView = (ImageView) layout.findViewById(R.id.img);
        TextView program_name = (TextView) layout.findViewById(R.id.program_name);
        TextView channel_name = (TextView) layout.findViewById(R.id.channel_name);
        TextView channel_more = (TextView) layout.findViewById(R.id.channel_more);
        View viptext = layout.findViewById(R.id.vip_text);
        ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.progress);

        RecommendData.RecommendInfo info = recommendList.get(position);

        // The poster comes from getRealtimePostUrl.
        ImageLoader.loadImageUrl(info.getPoster_list().getRealtimePostUrl(), imageView);
        program_name.setText(info.getName());
        progressBar.setProgress(getProgressPercent(info));
        // With no first entry, the fallback text 无节目信息 is shown instead of a programme name.
        channel_name.setText(info.getPfInfoList() == null || info.getPfInfoList().size() <= 0 ? "无节目信息" : info.getPfInfoList().get(0).getName());
        // The next programme needs at least two entries; otherwise a placeholder starting with
        // 00:00 is shown. Its start time is parsed with Long.parseLong before formatting.
        channel_more.setText(info.getPfInfoList() == null || info.getPfInfoList().size() <= 1 ? "00:00   无节目信息" : DateUtil.formatHourMinute(Long.parseLong(info.getPfInfoList().get(1).getStart_time())) + "   " + info.getPfInfoList().get(1).getName());

        // Only is_purchased equal to 0 shows vip_text; any other value hides it.
        if (info.getIs_purchased() == 0) {
            viptext.setVisibility(View.VISIBLE);
        } else {
            viptext.setVisibility(View.GONE);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports this adapter and the row's position; when no listener is set,
                    // nothing happens.
                    listener.onItemClick(PopularProgramAdapter.this, v, position);
                }
            }
        });
        return layout;
    }
}
