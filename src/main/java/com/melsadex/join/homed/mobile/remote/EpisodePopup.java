package com.melsadex.join.homed.mobile.remote;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.melsadex.join.homed.download.PlaybackUrlResolver;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The episodes of a series in a popup. Built with a rate list it queues the tapped episode for
 * download in that rate; built with a SeriesSelectListener it hands the tapped episode's video id
 * to the listener (to play it on the TV). Only one shows at a time: isVisible() tells.
 */
public class EpisodePopup extends PopupWindow {
    private static boolean visible = false;

    private final Activity activity;
    private final List<SeriesInfoListObject.SeriesInfoListItem> episodes = new ArrayList<>();
    /** mode 3 is a lookback series, any other an on-demand one */
    private final int mode;
    private String rate;
    private RemoteResultFragment_2.SeriesSelectListener listener;

    public static boolean isVisible() {
        return visible;
    }

    /** Download: rate null takes the first of rateList. */
    public EpisodePopup(Activity activity, List<String> rateList, String rate, int mode, SeriesInfoListObject series,
                        String seriesId) {
        this(activity, series, mode);
        this.rate = rate != null ? rate : (rateList != null && rateList.size() > 0 ? rateList.get(0) : "normal");
    }

    /** Choice: the tapped episode goes to the listener. */
    public EpisodePopup(Activity activity, SeriesInfoListObject series, int mode,
                        RemoteResultFragment_2.SeriesSelectListener listener) {
        this(activity, series, mode);
        this.listener = listener;
    }

    private EpisodePopup(Activity activity, SeriesInfoListObject series, int mode) {
        super(activity);
        this.activity = activity;
        this.mode = mode;
        if (series != null && series.getVideo_list() != null) {
            episodes.addAll(series.getVideo_list());
        }
        List<String> names = new ArrayList<>();
        for (SeriesInfoListObject.SeriesInfoListItem item : episodes) {
            names.add(item.getVideo_name());
        }
        ListView list = new ListView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEpisodeClick(episodes.get(position));
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                visible = false;
            }
        });
    }

    private void onEpisodeClick(SeriesInfoListObject.SeriesInfoListItem item) {
        if (listener != null) {
            listener.onSeriesSelected(item.getVideo_id());
            dismiss();
            return;
        }
        int ret = mode == 3 ? PlaybackUrlResolver.getInstance().playLookback(item.getVideo_id(), rate)
                : PlaybackUrlResolver.getInstance().playDemand(item.getVideo_id(), rate);
        if (ret == PlaybackUrlResolver.RESULT_ADDED) {
            Toast.makeText(activity, "成功添加至缓存列表", Toast.LENGTH_SHORT).show();
        } else if (ret == PlaybackUrlResolver.RESULT_DUPLICATE) {
            Toast.makeText(activity, "请不要重复下载", Toast.LENGTH_SHORT).show();
        } else if (ret == PlaybackUrlResolver.RESULT_NETWORK) {
            Toast.makeText(activity, "请连接WiFi网络再下载", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        visible = true;
        super.showAsDropDown(anchor);
    }
}
