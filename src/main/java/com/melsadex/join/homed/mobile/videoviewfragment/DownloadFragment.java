/*
 * Shows a full-screen download picker for a series or a single video and queues downloads at the
 * chosen rate (清晰度). onCreateView reads the arguments, builds the header and rate popup in
 * initViews, then loadEpisodes picks one of three adapters. Multi-episode series get a numbered
 * list or a named grid, and tapping an unqueued episode queues it. Otherwise the list shows one
 * row per rate, and tapping a row queues the first video at that rate. The fragment fields
 * currentRate, selectedMap and moreCount are shared by the adapters, the popup and the header.
 */
package com.melsadex.join.homed.mobile.videoviewfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.widget.BaseListAdapter;
import cn.melsadex.android.widget.BaseListAdapter2;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.download.DownloadRecordManager;
import com.melsadex.join.homed.download.PlaybackUrlResolver;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.mobile.DownloadTask;
import com.melsadex.join.homed.mobile.MyHomeActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.widget.autoscale.AutofitTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadFragment extends DialogFragment {

    private ListView listView;
    private TextView titleView, rateView;
    TextView moreCount;
    private ImageView rateIcon;
    /**
     * 3 sends downloads through playLookback, and any other value through playDemand. onCreateView
     * defaults it to 2 when the argument is absent.
     */
    private int type;
    SeriesInfoListObject seriesInfo;
    List<SeriesInfoListObject.SeriesInfoListItem> videoList;
    private List<String> rateList;
    /**
     * Rate key ("shd", "hd", "sd", "ld" or other) passed to the resolver. onCreateView overwrites
     * it with the "currentRate" argument, and the popup and rate rows change it later.
     */
    String currentRate = "normal";
    /**
     * Per video id, whether the user queued that episode in this dialog. loadEpisodes fills it
     * with false for every id before an adapter is set, so the adapters' unboxing lookups find a
     * value.
     */
    private Map<String, Boolean> selectedMap = new HashMap<>();
    /**
     * Reset in loadEpisodes, then raised or lowered by episode taps only.
     */
    private int selectedCount = 0;


    /**
     * Builds a rectangle background with the given corner radius, fill and stroke. The episode
     * list uses radius 0 and a 1px grey stroke to draw square bordered cells.
     */
    private GradientDrawable createBorderDrawable(int radius, int bgColor, int borderWidth, int borderColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(radius);
        gd.setColor(bgColor);
        gd.setStroke(borderWidth, borderColor);
        return gd;
    }

    /**
     * Packs all state into arguments so the fragment can be recreated by the framework.
     * currentRate must be non-null, because updateRateText calls equals on it during view
     * creation.
     */
    public static DownloadFragment newInstance(int type, SeriesInfoListObject seriesInfo, ArrayList<String> rateList, String currentRate) {
        DownloadFragment f = new DownloadFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("info", seriesInfo);
        bundle.putStringArrayList("rate_list", rateList);
        bundle.putString("currentRate", currentRate);
        f.setArguments(bundle);
        return f;
    }


    /**
     * Counts queued tasks that are not yet finished. For example, records with statuses 0, 2 and 1
     * give a count of 2, and null entries are skipped.
     */
    private void updateMoreCount() {
        List<DownloadTask> records = DownloadRecordManager.getInstance().getTasks();
        int count = 0;
        for (DownloadTask record : records) {
            // status 2: already downloaded
            if (record != null && record.status != 2) {
                count++;
            }
        }
        // The adapters later parse this text back to an int and add one, so it must stay a plain
        // number.
        moreCount.setText("" + count);
    }

    /**
     * Bound to the "space" view in the layout, so a tap outside the content closes the dialog.
     */
    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
    View linearRate;

    /**
     * Must run before loadEpisodes, because that method reads listView, titleView, rateView,
     * rateIcon and linearRate, which are assigned here.
     */
    private void initViews(View v) {
        v.findViewById(R.id.space).setOnClickListener(closeListener);
        linearRate = v.findViewById(R.id.linear_rate);
        titleView = (TextView) v.findViewById(R.id.title);
        rateView = (TextView) v.findViewById(R.id.rate);
        rateIcon = (ImageView) v.findViewById(R.id.rate_icon);
        // rateView, rateIcon and linearRate must already be found, because updateRateText touches
        // all three.
        updateRateText();

        moreCount = (TextView) v.findViewById(R.id.more_count);
        updateMoreCount();
        v.findViewById(R.id.back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
        linearRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without any rates there is nothing to pick, so the tap does nothing.
                if (rateList == null || rateList.size() == 0) {
                    return;
                }
                // A second tap on the header closes an open popup instead of reopening it, and the
                // arrow flips back down.
                if (ratePopup != null && ratePopup.isShowing()) {
                    rateIcon.setImageResource(R.drawable.ic_common_down);
                    ratePopup.dismiss();

                    return;
                }
                rateIcon.setImageResource(R.drawable.ic_common_up);
                showRatePopup(rateView);

            }
        });
        listView = (ListView) v.findViewById(R.id.listview);
        v.findViewById(R.id.layout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the home activity with extra type 103, where the queued downloads
                        // are shown next to the moreCount badge.
                        Intent intent = new Intent(getActivity(), MyHomeActivity.class);
                        intent.putExtra("type", 103);
                        getActivity().startActivity(intent);
                    }
                });
        // Creates the popup once per view. showRatePopup only shows it, so this must run before
        // the header can be tapped.
        initRatePopup();
    }

    /**
     * Chooses between episode mode and rate mode. Both branches need a non-empty videoList, hence
     * the early return.
     */
    private void loadEpisodes() {
        if (videoList == null || videoList.size() == 0) {
            return;
        }
        // Resets selection state so every episode starts unmarked each time the view is built.
        selectedCount = 0;
        for (SeriesInfoListObject.SeriesInfoListItem item : videoList) {
            selectedMap.put(item.getVideo_id(), false);
        }
        // Episode mode needs more than one episode in the series. Otherwise the list becomes a
        // list of rates for the single video.
        if (seriesInfo != null && seriesInfo.getVideo_list() != null && seriesInfo.getSeries_num() > 1) {

            // The first episode's index length decides the layout for the whole list. An index
            // like "12" (length 2) uses the four-column numbered list, while "12345678" (length 8)
            // uses the grid that also shows names.
            if (videoList.get(0).getSeries_idx().length() < 8) {
                listView.setAdapter(episodeListAdapter = new EpisodeListAdapter(getActivity(), videoList));
            } else {
                listView.setAdapter(episodeGridAdapter = new EpisodeGridAdapter(getActivity(), videoList));
            }
        } else {
            //清晰度
            listView.setDivider(new ColorDrawable(getResources().getColor(R.color.gray_textcolor)));
            // In rate mode the header rate selector is hidden and unbound, because each row is
            // itself a rate choice.
            listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.app_line_height));
            listView.setAdapter(rateAdapter = new RateAdapter(getActivity(), rateList));
            titleView.setText("         请选择清晰度");
            titleView.setTextColor(getResources().getColor(R.color.white));
            rateView.setVisibility(View.GONE);
            rateIcon.setVisibility(View.GONE);
            linearRate.setOnClickListener(null);
        }
    }

    /**
     * Created in initRatePopup. Header taps and rateClickListener read its showing state.
     */
    PopupWindow ratePopup;

    /**
     * Anchors the popup under the rate label and points the arrow up while it is open.
     */
    private void showRatePopup(View v) {
        ratePopup.showAsDropDown(v);
        rateIcon.setImageResource(R.drawable.ic_common_up);
    }

    /**
     * Inflates the four rate options (shd, hd, sd, ld) and wires each one to rateClickListener. An
     * option is made visible only when rateList contains its key. Options start unselected.
     */
    private void initRatePopup() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_download_rate, null, false);
        ratePopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ratePopup.setFocusable(true);
        ratePopup.setOutsideTouchable(true);
        // PopupWindow needs a background drawable for the outside-touch setting to dismiss it on
        // older platform versions.
        ratePopup.setBackgroundDrawable(new BitmapDrawable());
        // Covers every way the popup closes, including an outside tap, so the arrow never stays
        // pointing up.
        ratePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                rateIcon.setImageResource(R.drawable.ic_common_down);
            }
        });
        TextView shdTextView = (TextView) view.findViewById(R.id.shd);
        TextView hdTextView = (TextView) view.findViewById(R.id.hd);
        TextView sdTextView = (TextView) view.findViewById(R.id.sd);
        TextView ldTextView = (TextView) view.findViewById(R.id.ld);
        shdTextView.setOnClickListener(rateClickListener);
        hdTextView.setOnClickListener(rateClickListener);
        sdTextView.setOnClickListener(rateClickListener);
        ldTextView.setOnClickListener(rateClickListener);
        shdTextView.setSelected(false);
        hdTextView.setSelected(false);
        sdTextView.setSelected(false);
        ldTextView.setSelected(false);
        if (rateList != null && rateList.size() > 0) {
            if (rateList.contains("shd")) {
                shdTextView.setVisibility(View.VISIBLE);
            }
            if (rateList.contains("hd")) {
                hdTextView.setVisibility(View.VISIBLE);
            }
            if (rateList.contains("sd")) {
                sdTextView.setVisibility(View.VISIBLE);
            }
            if (rateList.contains("ld")) {
                ldTextView.setVisibility(View.VISIBLE);
            }
        }


    }


    /**
     * Shared by the four popup options. Each option's tag, set in the inflated layout, supplies
     * the new rate key.
     */
    View.OnClickListener rateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The new rate applies to later queueDownload calls. Already queued tasks keep their
            // rate.
            currentRate = (String) v.getTag();
            updateRateText();
            if (ratePopup.isShowing()) {
                ratePopup.dismiss();
                rateIcon.setImageResource(R.drawable.ic_common_down);
            }


        }
    };

    /**
     * Maps the key to its label, with any unknown key falling back to 原画. For example, "ld" gives
     * 流畅. The arrow and header click are enabled only when rateList is non-empty.
     */
    private void updateRateText() {
        if (currentRate.equals("shd")) {
            rateView.setText("超清");
        } else if (currentRate.equals("hd")) {
            rateView.setText("高清");
        } else if (currentRate.equals("sd")) {
            rateView.setText("标清");
        } else if (currentRate.equals("ld")) {
            rateView.setText("流畅");
        } else {
            rateView.setText("原画");
        }
        if (rateList == null || rateList.size() == 0) {
            rateIcon.setVisibility(View.GONE);
            linearRate.setClickable(false);
        } else {
            rateIcon.setVisibility(View.VISIBLE);
            linearRate.setClickable(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so the dialog is built full-screen, translucent
        // and without a title.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The arguments always come from newInstance. seriesInfo must be non-null, since
        // getVideo_list is called on it directly.
        type = args.getInt("type", 2);
        seriesInfo = (SeriesInfoListObject) args.getSerializable("info");
        rateList = args.getStringArrayList("rate_list");
        currentRate = args.getString("currentRate");
        videoList = seriesInfo.getVideo_list();
        View view = inflater.inflate(R.layout.frag_download_fullscreen, container, false);
        // initViews then loadEpisodes. See their notes for why this order is required.
        initViews(view);
        loadEpisodes();
        return view;
    }

    EpisodeListAdapter episodeListAdapter = null;
    EpisodeGridAdapter episodeGridAdapter = null;

    /**
     * Returns the resolver's result code. Callers treat only RESULT_ADDED as success for the
     * episode adapters.
     */
    private int queueDownload(String videoId) {
        if (type == 3) {
            return PlaybackUrlResolver.getInstance().playLookback(videoId, currentRate);
        }
        return PlaybackUrlResolver.getInstance().playDemand(videoId, currentRate);
    }

    /**
     * Episode cells for short indexes, laid out four per row by the base adapter. Each cell shows
     * the index and a status icon.
     */
    class EpisodeListAdapter extends BaseListAdapter2<SeriesInfoListObject.SeriesInfoListItem> {
        public EpisodeListAdapter(Activity context, List<SeriesInfoListObject.SeriesInfoListItem> datas) {
            super(context);
            numColumn(4);
            setItems(datas);
        }


        @Override
        protected View getItemView(View convertView, int position, final SeriesInfoListObject.SeriesInfoListItem item, ViewGroup parent) {

            // Reuses recycled cells. Every visual property below is set again on each call, so
            // reused cells don't keep a previous episode's icon state.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_number2, parent, false);
            }
            TextView epizodeTextView = (TextView) convertView.findViewById(R.id.epizode);
            epizodeTextView.setTextColor(getResources().getColor(R.color.white));
            ImageView iconImageView = (ImageView) convertView.findViewById(R.id.icon);

            epizodeTextView.setText(item.getSeries_idx());

            //设置边框
            final GradientDrawable gd = createBorderDrawable(0,
                    getResources().getColor(R.color.black_half_transparent), 1, Color.parseColor("#555555"));
            FrameLayout parentLayout = (FrameLayout) convertView.findViewById(R.id.parent);
            parentLayout.setBackground(gd);

            // Video ids must be numeric strings, because they are parsed to a long to look up an
            // existing task.
            final DownloadTask task = DownloadRecordManager.getInstance().getTask(Long.parseLong(item.getVideo_id()));
            if (task == null) {
                convertView.setClickable(true);
                iconImageView.setVisibility(View.GONE);
            } else {
                int status = task.status;
                // A finished task gets a grey icon. An unfinished one gets the theme colour.
                if (status == 2) {
                    iconImageView.setVisibility(View.VISIBLE);
                    iconImageView.setColorFilter(getResources().getColor(R.color.gray));
                } else {
                    iconImageView.setVisibility(View.VISIBLE);
                    iconImageView.setColorFilter(getResources().getColor(AppConfig.themeColor));
                }

            }
            // A selection made in this dialog overrides the task colouring with the theme colour.
            boolean selected = selectedMap.get(item.getVideo_id());
            if (selected) {
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setColorFilter(getResources().getColor(AppConfig.themeColor));
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An episode that already has a task can't be queued again from this cell.
                    if (task != null) {
                        return;
                    }
                    if (queueDownload(item.getVideo_id()) != PlaybackUrlResolver.RESULT_ADDED) {
                        return;
                    }
                    // Toggles the selection flag and the count together, then redraws so the icon
                    // appears. The header badge goes up by one on each successful add.
                    if (selected) {
                        selectedCount--;
                    } else {
                        selectedCount++;
                    }

                    Toast.makeText(getActivity(), "成功添加至下载列表", Toast.LENGTH_SHORT).show();
                    selectedMap.put(item.getVideo_id(), !selected);
                    notifyDataSetChanged();
                    // Adjusts the displayed number directly instead of recounting with
                    // updateMoreCount. For example, "3" becomes "4".
                    int count = Integer.parseInt(moreCount.getText().toString()) + 1;
                    moreCount.setText("" + count);


                }
            });
            return convertView;
        }


        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

        }

    }

    /**
     * Grid cells for long indexes, showing the video name plus getShowEvent_idx. Finished and
     * unfinished tasks both use the theme colour here.
     */
    class EpisodeGridAdapter extends BaseListAdapter<SeriesInfoListObject.SeriesInfoListItem> {
        public EpisodeGridAdapter(Context context, List<SeriesInfoListObject.SeriesInfoListItem> features) {
            super(context, 0, features);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_number3, parent, false);
            }
            final SeriesInfoListObject.SeriesInfoListItem item = getItem(position);
            final TextView nameTextView = (TextView) convertView.findViewById(R.id.name);
            TextView epizodeTextView = (TextView) convertView.findViewById(R.id.epizode);
            final ImageView iconImageView = (ImageView) convertView.findViewById(R.id.icon);

            nameTextView.setTextColor(getResources().getColor(R.color.white));
            nameTextView.setText(item.getVideo_name());
            // Same numeric-id lookup as the list adapter. With no task, the icon is INVISIBLE
            // rather than GONE, so the cell keeps its layout.
            final DownloadTask task = DownloadRecordManager.getInstance().getTask(Long.parseLong(item.getVideo_id()));
            if (task == null) {
                convertView.setClickable(true);
                iconImageView.setVisibility(View.INVISIBLE);
            } else {
                int status = task.status;
                if (status == 2) {
                    iconImageView.setVisibility(View.VISIBLE);
                    iconImageView.setColorFilter(getResources().getColor(AppConfig.themeColor));
                } else {
                    iconImageView.setVisibility(View.VISIBLE);
                    iconImageView.setColorFilter(getResources().getColor(AppConfig.themeColor));
                }
            }
            // Read once per bind and captured by the click handler. The handler flips it, and
            // notifyDataSetChanged rebinds the cell with the new value.
            final boolean selected = selectedMap.get(item.getVideo_id());
            if (selected) {
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setColorFilter(getResources().getColor(AppConfig.themeColor));
                // In the grid, a selected episode also gets its name tinted, not only its icon.
                nameTextView.setTextColor(getResources().getColor(AppConfig.themeColor));
            }
            epizodeTextView.setText(item.getShowEvent_idx());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (task != null) {
                        return;
                    }
                    if (queueDownload(item.getVideo_id()) != PlaybackUrlResolver.RESULT_ADDED) {
                        return;
                    }
                    if (selected) {
                        selectedCount--;
                    } else {
                        selectedCount++;
                    }

                    Toast.makeText(getActivity(), "成功添加至下载列表", Toast.LENGTH_SHORT).show();
                    selectedMap.put(item.getVideo_id(), !selected);
                    int count = Integer.parseInt(moreCount.getText().toString()) + 1;
                    moreCount.setText("" + count);
                    notifyDataSetChanged();

                }
            });

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

    }

    RateAdapter rateAdapter = null;

    /**
     * One row per rate in rateList. All rows refer to the first video of the series, so the chosen
     * row sets the rate for that single download.
     */
    class RateAdapter extends BaseListAdapter<String> {

        public RateAdapter(Context context, List<String> features) {
            super(context, 0, features);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates a new row on every call and ignores convertView, so no state carries over
            // between rows.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_movie_download, parent, false);
            convertView.setClickable(false);
            convertView.setBackground(new ColorDrawable(getResources().getColor(R.color.transparent)));
            final AutofitTextView titleTextView = (AutofitTextView) convertView.findViewById(R.id.name);
            final ImageView iconImageView = (ImageView) convertView.findViewById(R.id.icon);
            TextView time = (TextView) convertView.findViewById(R.id.time);
            time.setVisibility(View.GONE);
            // Same key-to-label mapping as updateRateText. For example, "sd" gives 标清, and any key
            // outside the four gives 原画.
            titleTextView.setText(rateList.get(position).equals("shd") ? "超清" : (rateList.get(position).equals("hd") ? "高清" : (rateList.get(position).equals("sd") ? "标清" : (rateList.get(position).equals("ld") ? "流畅" : "原画"))));
            titleTextView.setGravity(Gravity.CENTER);
            int textColor;
            // The row matching currentRate is drawn in the theme colour to mark the current
            // choice.
            if (rateList.get(position).equals(currentRate)) {
                titleTextView.setTextColor(getResources().getColor(AppConfig.themeColor));
                textColor = getResources().getColor(AppConfig.themeColor);
            } else {
                titleTextView.setTextColor(getResources().getColor(R.color.white));
                textColor = getResources().getColor(R.color.white);
            }
            time.setTextColor(textColor);
            // Rate mode only runs when the series has at most one episode in play, so index 0 is
            // the video being downloaded.
            final SeriesInfoListObject.SeriesInfoListItem item = seriesInfo.getVideo_list().get(0);
            final DownloadTask task = DownloadRecordManager.getInstance().getTask(Long.parseLong(item.getVideo_id()));
            if (task == null) {
                convertView.setClickable(true);
                iconImageView.setVisibility(View.INVISIBLE);
            }
            time.setText(item.getShowEvent_idx());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks the task up again at tap time instead of trusting the bind-time
                    // lookup, because a task may have been added since the row was drawn.
                    DownloadTask task = DownloadRecordManager.getInstance().getTask(Long.parseLong(item.getVideo_id()));
                    if (task != null) {
                        Toast.makeText(getAdapterContext(), task.status == 2 ? "任务已下载" : "请不要重复下载", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The tapped rate becomes currentRate before queueing, so queueDownload uses
                    // it.
                    currentRate = rateList.get(position);
                    // Like the episode lists, a lookback or a demand download by type.
                    int rs = queueDownload(item.getVideo_id());
                    // A RESULT_NETWORK result returns early only when NetworkUtil reports -1, 2 or
                    // 3, each showing a centred message. Any other outcome falls through to the
                    // badge increment and dismiss below.
                    if (rs == PlaybackUrlResolver.RESULT_ADDED) {
                        Toast.makeText(getAdapterContext(), "成功添加至缓存列表", Toast.LENGTH_SHORT).show();
                    } else if (rs == PlaybackUrlResolver.RESULT_NETWORK) {
                        // adding failed: tell the user when the network is the reason
                        int networkType = NetworkUtil.getNetworkType(getAdapterContext());
                        if (networkType == -1) {
                            Toast toast = Toast.makeText(getAdapterContext(), Html.fromHtml("当前网络未连接,<Br>等待连接WiFi网络再下载"), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }
                        if (networkType == 2 || networkType == 3) {
                            Toast toast = Toast.makeText(getAdapterContext(), Html.fromHtml("当前正使用数据流量,<Br>请连接WiFi网络再下载"), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }
                    }

                    // Raises the header badge by one and closes the dialog, because a rate row
                    // leads to a single download.
                    int count = Integer.parseInt(moreCount.getText().toString()) + 1;
                    moreCount.setText("" + count);
                    dismiss();

                }
            });
            return convertView;
        }


    }

}
