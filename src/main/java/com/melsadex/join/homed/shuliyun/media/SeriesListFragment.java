/*
 * Lists the episodes of a series from a serialized series object passed in the fragment arguments,
 * and highlights the row whose id matches the video now playing. onCreateView reads the arguments
 * into fields, fills the list through the inner adapter and sends the back button to the activity.
 * The adapter reads the fragment's videoId, type and seriesInfo fields, so these are set before
 * the adapter is created. Tapping a different episode opens the movie player activity for that
 * video.
 */
package com.melsadex.join.homed.shuliyun.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.imgcache.ImageLoader;
import cn.melsadex.android.widget.BaseListAdapter;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.helper.IconFontHelper;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.VideoView_Movie;

import java.util.List;

public class SeriesListFragment extends BaseFragment {
    public static String TAG = SeriesListFragment.class.getSimpleName();
    ListView listView;
    int type;
    String videoId;
    SeriesInfoListObject seriesInfo;

    /**
     * The bundle becomes the fragment arguments, which onCreateView and the item click handler
     * later read back by key.
     */
    public static SeriesListFragment newInstance(Bundle bundle) {
        SeriesListFragment fragment = new SeriesListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        type = getArguments().getInt("type");
        videoId = getArguments().getString("video_id");
        // A missing "seriesData" entry leaves seriesInfo null, and the adapter setup below then
        // throws, because it reads the video list from it.
        seriesInfo = (SeriesInfoListObject) getArguments().getSerializable("seriesData");
        View view = inflater.inflate(R.layout.frag_series_list, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        // The adapter reads seriesInfo and videoId from this fragment, so both are assigned above.
        listView.setAdapter(new SeriesListAdapter(getActivity(), seriesInfo.getVideo_list()));
        ((TextView) view.findViewById(R.id.title_text)).setText("往期节目");
        ((TextView) view.findViewById(R.id.title_right)).setVisibility(View.GONE);
        TextView back = ((TextView) view.findViewById(R.id.title_back));
        IconFontHelper.setIconFont(back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves closing to the activity's own back handling instead of removing the
                // fragment here.
                getActivity().onBackPressed();
            }
        });

        return view;
    }


    class SeriesListAdapter extends cn.melsadex.android.widget.BaseListAdapter<SeriesInfoListObject.SeriesInfoListItem> {

        public SeriesListAdapter(Context context, List<SeriesInfoListObject.SeriesInfoListItem> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View view;
            // Recycled rows are reused, so the text, colours and selection below are set again on
            // every call.
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_serieslist, parent, false);
            } else {
                view = convertView;
            }
            final SeriesInfoListObject.SeriesInfoListItem item = getItem(position);
            ImageView poster = (ImageView) view.findViewById(R.id.poster);
            TextView epize = (TextView) view.findViewById(R.id.epizode);
            TextView score = (TextView) view.findViewById(R.id.score);
            TextView des = (TextView) view.findViewById(R.id.des);
            score.setText(item.getVideo_name());
            IconFontHelper.setIconFont((TextView) view.findViewById(R.id.play_icon));
            TextView time = (TextView) view.findViewById(R.id.play_times);
            // An empty description falls back to the video name.
            if (TextUtils.isEmpty(item.getVideo_desc()))
                des.setText(item.getVideo_name());
            else
                des.setText(item.getVideo_desc());
            // A show event index of 12 gives the label 第12期.
            epize.setText("第" + item.getShowEvent_idx() + "期");
            // Calling equals on the item's id lets videoId be null, in which case no row is marked
            // as current.
            des.setSelected(item.getVideo_id().equals(videoId));
            epize.setSelected(item.getVideo_id().equals(videoId));
            // The current row uses the app's theme colour. Other rows return to the fixed colours,
            // since a recycled view may keep the highlight.
            if (item.getVideo_id().equals(videoId)) {
                des.setTextColor(getResources().getColor(AppConfig.themeColor));
                epize.setTextColor(getResources().getColor(AppConfig.themeColor));
            } else {
                des.setTextColor(getResources().getColor(R.color.color_6));
                epize.setTextColor(getResources().getColor(R.color.white));
            }
            // The item's own poster wins. Otherwise the poster is looked up in the series object
            // by video id. If neither has a URL, nothing is loaded.
            if (item.getVideo_poster_list()==null ||TextUtils.isEmpty(item.getVideo_poster_list().getPostUrl())) {
                if (!TextUtils.isEmpty(seriesInfo.getPostUrl(item.getVideo_id())))
                    ImageLoader.getInstance(poster.getContext()).loadImage(seriesInfo.getPostUrl(item.getVideo_id()), poster);
            } else {
                ImageLoader.getInstance(poster.getContext()).loadImage(item.getVideo_poster_list().getPostUrl(), poster);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already playing does nothing. The stored type is
                    // passed on unchanged, and series_id is copied from the fragment arguments.
                    if (!item.getVideo_id().equals(videoId)) {//进度的栏目和当前的不同，则跳往新页面
                        Intent intent = new Intent(getActivity(), VideoView_Movie.class);
                        intent.putExtra("type", type);
                        intent.putExtra("series_id", getArguments().getString("series_id"));
                        intent.putExtra("vodid", item.getVideo_id());
                        intent.putExtra("action_param", 19L);
                        startActivity(intent);
                    }
                }
            });
            return view;
        }
    }
}
