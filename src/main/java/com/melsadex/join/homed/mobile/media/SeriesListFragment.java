/*
 * Lists the episodes of a series and lets the user switch to another one. initView reads the type,
 * the current video id and a serialized series object from the fragment arguments; initData then
 * builds the list adapter from that object's video list, so the adapter is set only when those
 * arguments were read first and held a series. Each row highlights the episode whose id matches
 * the current video id, and tapping any other row starts the player for it with the same type and
 * the series_id argument.
 */
package com.melsadex.join.homed.mobile.media;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.widget.BaseListAdapter;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.utils.ImageLoader;

import java.util.List;

public class SeriesListFragment extends BaseToolBarFragment {
    public static String TAG = SeriesListFragment.class.getSimpleName();


    ListView listView;
    SeriesInfoListObject seriesInfo;

    String videoId;
    int type;

    /**
     * The Bundle should carry type, video_id, seriesData and series_id; series_id is read only
     * when a row is tapped.
     */
    public static SeriesListFragment newInstance(Bundle args){
        SeriesListFragment fragment = new SeriesListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText("往期节目");
        listView = (ListView) rootView.findViewById(R.id.listview);
        // Without series data the list is left with no adapter and shows nothing.
        if (seriesInfo != null)
            listView.setAdapter(new SeriesListAdapter(getActivity(), seriesInfo.getVideo_list()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_series_list;
    }

    @Override
    protected void initView() {
        super.initView();
        type = getArguments().getInt("type");
        videoId = getArguments().getString("video_id");
        seriesInfo = (SeriesInfoListObject) getArguments().getSerializable("seriesData");
    }

    class SeriesListAdapter extends BaseListAdapter<SeriesInfoListObject.SeriesInfoListItem> {
        public SeriesListAdapter(Context context, List<SeriesInfoListObject.SeriesInfoListItem> listValues) {
            super(context, 0, listValues);
        }

        @Override
        public View getView(final int position, View cv, ViewGroup pr) {
            // A recycled row view is reused and all its fields are overwritten below; a new one is
            // inflated only when none is passed in.
            if (cv == null)
                cv = LayoutInflater.from(pr.getContext()).inflate(R.layout.list_item_serieslist, pr, false);
            final SeriesInfoListObject.SeriesInfoListItem item = getItem(position);
            ImageView poster = (ImageView) cv.findViewById(R.id.poster);
            TextView title = (TextView) cv.findViewById(R.id.epizode);
            TextView pName = (TextView) cv.findViewById(R.id.score);
            TextView desc = (TextView) cv.findViewById(R.id.des);
            pName.setText(item.getVideo_name());
            TextView playIcon = (TextView) cv.findViewById(R.id.play_icon);
            IconFont.applyToView(playIcon);
            TextView playTimes = (TextView) cv.findViewById(R.id.play_times);
            // An empty or null description falls back to the video name.
            desc.setText(TextUtils.isEmpty(item.getVideo_desc()) ? item.getVideo_name() : item.getVideo_desc());
            // The index is wrapped into the episode label, so an index of 12 shows as 第12期.
            title.setText("第" + item.getShowEvent_idx() + "期");
            // The current episode is marked selected and drawn in the theme color; other rows use
            // color_6 for the description and white for the label. getVideo_id() must be non-null
            // here and in the click handler.
            desc.setSelected(item.getVideo_id().equals(videoId));
            title.setSelected(item.getVideo_id().equals(videoId));
            if (item.getVideo_id().equals(videoId))
                desc.setTextColor(getResources().getColor(AppConfig.themeColor));
            else
                desc.setTextColor(getResources().getColor(R.color.color_6));
            title.setTextColor(item.getVideo_id().equals(videoId) ? getResources().getColor(AppConfig.themeColor) : getResources().getColor(R.color.white));

            // The item's own poster is preferred; otherwise the series is asked for a poster by
            // video id, and when both are empty no image is loaded.
            if (item.getVideo_poster_list() != null && !TextUtils.isEmpty(item.getVideo_poster_list().getPostUrl()))
                ImageLoader.loadImage(poster.getContext(), item.getVideo_poster_list().getPostUrl(), poster);
            else if (!TextUtils.isEmpty(seriesInfo.getPostUrl(item.getVideo_id())))
                ImageLoader.loadImage(poster.getContext(), seriesInfo.getPostUrl(item.getVideo_id()), poster);

            cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the episode already playing does nothing.
                    if (item.getVideo_id().equals(videoId))
                        return;
                    ProgramLauncher.createBuilder(SeriesListAdapter.this.getContext(), type, item.getVideo_id())
                            .setSeriesId(getArguments().getString("series_id"))
                            .setActionParam(19L)
                            .build()
                            .startPlayer();
                }
            });
            return cv;
        }
    }
}
