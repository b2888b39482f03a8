/*
 * Shows a full-screen translucent dialog listing the episodes of a series so the user can switch
 * to another one. newInstance packs a video id and a SeriesInfoListObject into the arguments, and
 * onCreateView unpacks them, looks up the views and fills them through bindSeries. bindSeries
 * picks either a four-column number grid or a one-per-row list, depending on the first item's
 * series index. Both adapters read selectedVideoId and share the item objects held by seriesInfo.
 * Each reports a tap through OnEpisodeSelectListener and then dismisses the dialog.
 */
package com.melsadex.join.homed.shuliyun.videoviewfragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.widget.BaseListAdapter;
import cn.melsadex.android.widget.BaseListAdapter2;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.shuliyun.R;

import java.util.List;

public class TVShowFragment extends DialogFragment {

    private String selectedVideoId;
    private SeriesInfoListObject seriesInfo;

    private View spaceView;
    private TextView nameView, episodeCountView;
    private ListView episodeListView;
    private OnEpisodeSelectListener selectListener;

    /**
     * Attached to the spacer view, so tapping outside the episode panel closes the dialog.
     */
    View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Builds a rectangle drawable filled with bgColor and outlined by a line strokeWidth pixels
     * wide. Both adapters call it with a zero radius and a 1-pixel gray outline, and each call
     * makes a new drawable, so no two rows share a background object.
     */
    private GradientDrawable createBackground(int cornerRadius, int bgColor, int strokeWidth,
                                              int strokeColor){
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setCornerRadius(cornerRadius);
        shapeDrawable.setColor(bgColor);
        shapeDrawable.setStroke(strokeWidth, strokeColor);
        return shapeDrawable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style must be set before super.onCreate so that the dialog built from it has no
        // title and uses the full-screen translucent theme.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
    }

    /**
     * The video id is stored with putSerializable but read back with getString in onCreateView;
     * this works because the stored value is a String.
     */
    public static TVShowFragment newInstance(String videoId, SeriesInfoListObject seriesInfo) {
        TVShowFragment videoSetDialog = new TVShowFragment();
        Bundle args = new Bundle();
        args.putSerializable("videoId", videoId);
        args.putSerializable("mInfo", seriesInfo);
        videoSetDialog.setArguments(args);
        return videoSetDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_tvshow, container, false);
        // Arguments are read before initViews and bindSeries run, because bindSeries needs both
        // values and writes into the views that initViews looks up.
        seriesInfo = (SeriesInfoListObject) getArguments().getSerializable("mInfo");
        selectedVideoId = getArguments().getString("videoId");
        initViews(view);
        bindSeries();
        return view;
    }

    private void bindSeries(){
        // A null series or an empty video list leaves the header and the list untouched.
        if(seriesInfo == null || seriesInfo.getVideo_list().size() == 0) return;
        List<SeriesInfoListObject.SeriesInfoListItem> items = seriesInfo.getVideo_list();
        int position = -1;
        // The length of the first item's series index chooses the layout. An index such as "12" (2
        // characters) gives the numbered grid, while one of 8 or more characters gives the per-row
        // list.
        if(items.get(0).getSeries_idx().length()<8){
            nameView.setText("剧集");
            // The grid header takes its count from the last item's show-event index.
            episodeCountView.setText("更新至 "+ items.get(items.size()-1).getShowEvent_idx()+" 集");
            episodeListView.setAdapter(new EpisodeGridAdapter(getActivity(), items));
        }else {
            nameView.setText("选期");
            // The list header takes its count from the first item instead of the last.
            episodeCountView.setText("更新至 "+ items.get(0).getShowEvent_idx()+"期");
            episodeListView.setAdapter(new EpisodeListAdapter(getActivity(), items));
            // Finds the first item whose series index equals selectedVideoId. If none matches,
            // position stays -1 and the list keeps its default scroll.
            for(int index=0;index<items.size();index++){
                if(items.get(index).getSeries_idx().equals(selectedVideoId)){
                    position = index;
                    break;
                }
            }
            if(position >= 0 && position < items.size()) episodeListView.setSelection(position);
        }
    }

    private void initViews(View view){
        spaceView = view.findViewById(R.id.tvshow_space);
        spaceView.setOnClickListener(dismissListener);

        nameView = (TextView) view.findViewById(R.id.tvshow_name);
        episodeCountView = (TextView) view.findViewById(R.id.tvshow_epizode);
        episodeListView = (ListView) view.findViewById(R.id.tvshow_list);
    }

    /**
     * Set this before the user taps an item. With no listener, a tap still dismisses the dialog
     * but reports nothing.
     */
    public void setEpisodeSelectListener(OnEpisodeSelectListener listener){
        this.selectListener = listener;
    }

    // 剧集列表
    class EpisodeListAdapter extends BaseListAdapter<SeriesInfoListObject.SeriesInfoListItem> {

        public EpisodeListAdapter(Context context, List<SeriesInfoListObject.SeriesInfoListItem> list) {
            super(context, 0, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given, so every text and color below must be set on
            // each call; otherwise a recycled row would keep the previous item's look.
            View view = convertView;
            if(view == null) view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_movieshow1, parent, false);

            final SeriesInfoListObject.SeriesInfoListItem item  = getItem(position);
            TextView nameView = (TextView) view.findViewById(R.id.name);
            TextView statusView = (TextView) view.findViewById(R.id.icon);
            IconFontHelper.applyIconFont(statusView);
            TextView durationView = (TextView) view.findViewById(R.id.duration);
            nameView.setTextColor(getResources().getColor(R.color.white));
            durationView.setTextColor(getResources().getColor(R.color.white));
            nameView.setText(item.getVideo_name());
            durationView.setText(item.getPlayShowEvent_idx());
            LinearLayout grid_layout = (LinearLayout) view.findViewById(R.id.parent);
            int color1 = getResources().getColor(R.color.black_half_transparent);
            grid_layout.setBackground(createBackground(0,color1, 1, Color.parseColor("#555555")));
            // The playing item is drawn in the theme color and marked viewed by setting its
            // last-viewed time to 1. Because the item object is shared with seriesInfo, the mark
            // stays on it later. For other items, a last-viewed time of 0 draws white and any
            // other value draws color_3.
            if(item.getVideo_id().equals(selectedVideoId)) {// 当前播放的不可点击
                nameView.setTextColor(getResources().getColor(AppConfig.themeColor));
                durationView.setTextColor(getResources().getColor(AppConfig.themeColor));
                item.setLast_viewed_time(1);
            } else {
                if (item.getLast_viewed_time() == 0) {
                    nameView.setTextColor(getResources().getColor(R.color.white));
                    durationView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    nameView.setTextColor(getResources().getColor(R.color.color_3));
                    durationView.setTextColor(getResources().getColor(R.color.color_3));
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.getVideo_id().equals(selectedVideoId)) return;// 当前播放的不可点击
                    // Reports an empty series id, a null event name and the row's position within
                    // this adapter, then closes the dialog whether or not a listener is set.
                    if(selectListener != null)
                        selectListener.onEpisodeSelected("",item.getVideo_id(),null,position);
                    dismiss();
                }
            });
            return view;
        }
    }

    // 连续剧的剧集列表数字选择
    class EpisodeGridAdapter extends BaseListAdapter2<SeriesInfoListObject.SeriesInfoListItem> {

        public EpisodeGridAdapter(Activity activity, List<SeriesInfoListObject.SeriesInfoListItem> list) {
            super(activity);
            // Asks the base adapter for four columns before handing it the list.
            setColumnCount(4);
            setItems(list);
        }
        @Override
        protected View getItemView(View convertView, final int position, final SeriesInfoListObject.SeriesInfoListItem item, ViewGroup parent) {
            View view = convertView;
            if(view == null) view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_number1, parent, false);

            // The inflated cell layout is itself a TextView, so it is cast directly and returned
            // as the whole cell.
            TextView wordView = (TextView) view;
            wordView.setText(item.getShowEvent_idx());
            int color1 = getResources().getColor(R.color.black_half_transparent);
            wordView.setBackground(createBackground(0,color1, 1, Color.parseColor("#555555")));
            // Uses the same color rule as the list rows. It also sets the selected flag on the
            // current episode and clears it on every other cell, so a recycled cell never keeps a
            // stale flag.
            if (selectedVideoId.equals(item.getVideo_id())) {
                item.setLast_viewed_time(1);
                wordView.setSelected(true);// 当前剧集
                wordView.setTextColor(getResources().getColor(AppConfig.themeColor));
            } else {
                wordView.setSelected(false);
                if (item.getLast_viewed_time() == 0) {// 未播放过
                    wordView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    wordView.setTextColor(getResources().getColor(R.color.color_3));
                }
            }
            wordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.getVideo_id().equals(selectedVideoId)) return;
                    // selectedVideoId is updated before the listener runs and before the grid is
                    // redrawn, so the highlight moves to the tapped cell before the dialog closes.
                    selectedVideoId = item.getVideo_id();
                    if(selectListener != null)
                        selectListener.onEpisodeSelected("",selectedVideoId,null,position);
                    notifyDataSetChanged();
                    dismiss();
                }
            });
            return wordView;
        }
    }

    /**
     * Both adapters here pass an empty series id and a null event name; position is the index
     * within whichever adapter was tapped.
     */
    public interface OnEpisodeSelectListener {
        void onEpisodeSelected(String seriesId, String videoId, String eventName, int position);
    }
}
