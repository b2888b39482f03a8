/*
 * Shows a full-screen popup for queueing a series' videos for download, with a counter of queued
 * tasks that are not in status 2. The constructor stores its arguments and calls initView.
 * initView wires the rate panel and counter, seeds the counter from DownloadRecordManager, and
 * then calls initAdapter, which picks one of three list adapters by type. A row click asks
 * PlaybackUrlResolver for a lookback or on-demand download at currentRate and stops there on no
 * connection or mobile data. Otherwise it bumps the counter text; in the episode lists,
 * RESULT_ADDED also flies a label toward the counter, and the row is recorded in selectedMap and
 * playingPosition.
 */
package com.melsadex.join.homed.mobile.media;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.melsadex.join.homed.widget.autoscale.AutofitTextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadRatePopup extends PopupWindow {

    /**
     * Root of the inflated layout; every view lookup in this class goes through it, so it must be
     * set before initView runs.
     */
    View contentView;
    ImageView rateIcon;
    TextView rateText;
    /**
     * Holds a plain integer as text: updateCacheCount writes it first, and each accepted click
     * parses it and writes it back plus one.
     */
    TextView moreCountText;
    ListView listView;
    /**
     * Panel with the rate options, opened and closed by rateToggleListener and closed again after
     * a pick in rateSelectListener.
     */
    View rateLayout;
    RateAdapter rateAdapter;
    EpisodeListAdapter episodeAdapter;
    LookbackEpisodeAdapter lookbackAdapter;
    /**
     * Looked up again in each animation method; the flying labels are added to it and removed when
     * their path ends.
     */
    RelativeLayout parentLayout;
    Activity activity;
    /**
     * initView looks for rate keys such as "shd" in this list, while RateAdapter displays each
     * entry and looks it up in RATE_LABELS.
     */
    List<String> rates;

    /**
     * RATE_KEYS and RATE_LABELS are parallel: the key at index 3, "hd", has its label at index 3.
     * The first two labels are equal, so a label mapped back with RATE_LABELS.indexOf always gives
     * index 0, "org", never "normal".
     */
    public static final List<String> RATE_KEYS = Arrays.asList("org", "normal", "shd", "hd", "sd", "ld");
    public static final List<String> RATE_LABELS = Arrays.asList("原画", "原画", "超清", "高清", "标清", "流畅");

    /**
     * Must be one of RATE_KEYS: initView and RateAdapter call
     * RATE_LABELS.get(RATE_KEYS.indexOf(currentRate)), and indexOf returns -1 for any other value,
     * which makes get throw.
     */
    String currentRate;
    /**
     * 2，点播；3，回看；
     */
    int mode = 2;
    /**
     * Keyed by video id. initAdapter puts false for every item before the adapter is set, and the
     * episode rows unbox the value directly, so each shown id needs an entry.
     */
    private Map<String, Boolean> selectedMap = new HashMap<>();//映射是否已经下载
    private int selectedCount = 0;
    /**
     * The row whose video id equals this is highlighted; null or empty highlights no row.
     */
    String currentVideoId;
    SeriesInfoListObject seriesInfo;
    /**
     * Picks the adapter in initAdapter: 3 gives the lookback adapter, 2 the episode list, and any
     * other value the rate list.
     */
    int type;

    /**
     * Holds the row whose last click was not refused for the network. The episode adapters use it
     * to ignore a second click on the same row.
     */
    public int playingPosition = -1;

    /**
     * The fields are assigned before initView because initView and initAdapter read rates,
     * currentRate, type, mode and seriesInfo.
     */
    public DownloadRatePopup(Activity context, List<String> rates, String currentRate, int type, int mode, SeriesInfoListObject seriesInfo, String currentVideoId) {
        this.activity = context;
        this.rates = rates;
        this.currentRate = currentRate;
        this.type = type;
        this.mode = mode;
        this.seriesInfo = seriesInfo;
        this.currentVideoId = currentVideoId;

        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popwindow_download_portal, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);

        // Runs after setContentView, because every lookup in initView goes through contentView.
        initView();
    }

    /**
     * Builds a filled rectangle with a corner radius and a stroke of the given width in pixels;
     * both callers pass radius 0 and a 3-px stroke in app_line_color, giving a square white box
     * with a thin border.
     */
    private GradientDrawable createRoundDrawable(int topLeftRadious, int backgroundColor, int strok, int strokColor) {

        GradientDrawable drawable = new GradientDrawable();

        //背景的颜色
        int backgroundColor1 = backgroundColor;
        //设置颜色
        drawable.setColor(backgroundColor1);

        //给他一个半径
        drawable.setCornerRadius(topLeftRadious);

        //为背景加上一个框，线的宽度和颜色
        drawable.setStroke(strok, strokColor);
        return drawable;
    }

    /**
     * Scratch array shared by both path animations; getPosTan fills it and the same update
     * callback reads it at once, so one array serves every running animation.
     */
    final float[] tanPoint = new float[2];

    /**
     * Flies a square label with the cell's series index from the clicked cell to the counter while
     * it shrinks and fades, then removes it.
     */
    private void animateSeriesToCache(final View view, final SeriesInfoListObject.SeriesInfoListItem item) {
        parentLayout = (RelativeLayout) contentView.findViewById(R.id.parent);
        int[] parentLocation = new int[2];
        parentLayout.getLocationInWindow(parentLocation);

        int[] startLocation = new int[2];
        view.getLocationInWindow(startLocation);

        int[] endLocation = new int[2];
        moreCountText.getLocationInWindow(endLocation);

        // Window coordinates minus the parent's give a position inside parentLayout. For example,
        // a 120x80 cell at (300, 900) with the parent at (0, 200) starts at (360, 740); the halves
        // use integer division.
        final float startX = startLocation[0] - parentLocation[0] + view.getWidth() / 2;
        final float startY = startLocation[1] - parentLocation[1] + view.getHeight() / 2;

        // Aims at one third across the counter's width at its top edge; a 90-px-wide counter adds
        // 30.
        final float endX = endLocation[0] - parentLocation[0] + moreCountText.getWidth() / 3;
        final float endY = endLocation[1] - parentLocation[1];

        TextView tv = new TextView(activity);
        tv.setText(item.getSeries_idx());
        tv.setBackground(createRoundDrawable(0, Color.WHITE, 3, activity.getResources().getColor(R.color.app_line_color)));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        tv.setPadding(20, 20, 20, 20);
        tv.setTextColor(Color.BLACK);
        // A 180x180-px label with no layout rules sits at the parent's top-left, so the
        // translations set in the update listener place its top-left corner on the path.
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(180, 180);
        final TextView finalTv = tv;
        parentLayout.addView(tv, mLayoutParams);

        //动画部分
        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point equals the start point, so the curve runs straight from start to end
        // and its length is the straight distance.
        path.quadTo(startX, startY, endX, endY);
        //path 路径
        final PathMeasure mPathMeasure = new PathMeasure(path, false);
        //属性动画
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        valueAnimator.setDuration(500);
        // 匀速线性插值器
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获取当前点坐标封装到tanPoint
                // 传入一个距离distance(0<=distance<=getLength())，然后会计算当前距离的坐标点和切线，pos会自动填充上坐标
                float value = (Float) animation.getAnimatedValue();
                mPathMeasure.getPosTan(value, tanPoint, null);
                finalTv.setTranslationX(tanPoint[0]);
                finalTv.setTranslationY(tanPoint[1]);
            }
        });
        valueAnimator.start();
        // Runs at the same time as the path animation: 600 ms of shrinking and fading from
        // animateView.
        animateView(finalTv);

        // Only onAnimationEnd does work, so adding the listener after start still gets the
        // callback that matters.
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Removal happens when the 500 ms path ends, while the 600 ms animation from
                // animateView is still running on the removed label.
                parentLayout.removeView(finalTv);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Same flight as animateSeriesToCache, but for a full-width label with the index and video
     * name that moves only vertically from the row to the counter's top.
     */
    private void animateVideoToCache(final View view, final SeriesInfoListObject.SeriesInfoListItem item) {
        parentLayout = (RelativeLayout) contentView.findViewById(R.id.parent);
        int[] parentLocation = new int[2];
        parentLayout.getLocationInWindow(parentLocation);

        int[] startLocation = new int[2];
        view.getLocationInWindow(startLocation);

        int[] endLocation = new int[2];
        moreCountText.getLocationInWindow(endLocation);

        // getLeft is measured inside the row's own parent, while startY is converted into
        // parentLayout coordinates like the other animation.
        final float startX = view.getLeft();
        final float startY = startLocation[1] - parentLocation[1] + view.getHeight() / 2;

        final float endX = endLocation[0] - parentLocation[0] + moreCountText.getWidth() / 3;
        final float endY = endLocation[1] - parentLocation[1];

        TextView tv = new TextView(activity);
        // Five spaces separate the series index from the video name in the label.
        tv.setText(item.getSeries_idx() + "     " + item.getVideo_name());
        tv.setBackground(createRoundDrawable(0, Color.WHITE, 3, activity.getResources().getColor(R.color.app_line_color)));
        tv.setTextSize(14);
        tv.setPadding(60, 45, 30, 45);
        tv.setTextColor(Color.BLACK);
        // Full width and content height, so the label spans the list like the row it copies.
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        final TextView finalTv = tv;
        parentLayout.addView(tv, mLayoutParams);

        //动画部分：水平位置不变，只沿竖直方向移动
        Path path = new Path();
        path.moveTo(startX, startY);
        // The end point keeps startX, so the label moves straight down or up from the row's middle
        // to the counter's top edge.
        path.quadTo(startX, startY, startX, endY);
        //path 路径
        final PathMeasure mPathMeasure = new PathMeasure(path, false);
        //属性动画
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        valueAnimator.setDuration(500);
        // 匀速线性插值器
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                mPathMeasure.getPosTan(value, tanPoint, null);
                finalTv.setTranslationX(tanPoint[0]);
                finalTv.setTranslationY(tanPoint[1]);
            }
        });
        valueAnimator.start();
        animateView(finalTv);

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                parentLayout.removeView(finalTv);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Counts the tasks that are non-null and not in status 2, the status RateAdapter reports as
     * already downloaded. For example, four entries where one is null and one has status 2 give
     * "2".
     */
    private void updateCacheCount() {
        final List<DownloadTask> tasks = DownloadRecordManager.getInstance().getTasks();
        int i = 0;
        for (DownloadTask task : tasks) {
            if (task != null && task.status != 2) {
                i++;
            }
        }
        moreCountText.setText(i + "");
    }

    /// 初始化适配器
    private void initAdapter() {
        // 初始时所有剧集均未选中
        for (SeriesInfoListObject.SeriesInfoListItem item : seriesInfo.getVideo_list()) {
            // Video ids that repeat share one entry, so their rows show the same selected state.
            selectedMap.put(item.getVideo_id(), false);
        }
        selectedCount = 0;
        BaseAdapter adapter;
        // The lookback adapter runs without dividers; the rate list (the final else) also hides
        // the rate controls and the layout that opens the cache list, and shows select_text
        // instead.
        if (type == 3) {

            lookbackAdapter = new LookbackEpisodeAdapter(activity, seriesInfo.getVideo_list());
            adapter = lookbackAdapter;
            listView.setDividerHeight(0);
        } else if (type == 2) {
            episodeAdapter = new EpisodeListAdapter(activity, seriesInfo.getVideo_list());
            adapter = episodeAdapter;
        } else {
            rateIcon.setVisibility(View.GONE);
            rateText.setVisibility(View.GONE);
            contentView.findViewById(R.id.layout).setVisibility(View.GONE);
            contentView.findViewById(R.id.select_text).setVisibility(View.VISIBLE);
            rateAdapter = new RateAdapter(activity, rates);
            adapter = rateAdapter;
        }
        listView.setAdapter(adapter);

    }

    /**
     * Lists the entries of rates; a click on any row downloads the first video of the series at
     * that row's rate and then closes the popup.
     */
    class RateAdapter extends BaseListAdapter<String> {

        public RateAdapter(Context context, List<String> list) {
            super(context, 0, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call and convertView is ignored, so no state carries
            // over from an earlier binding.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_movie_download, parent, false);
            view.setClickable(false);
            AutofitTextView name = (AutofitTextView) view.findViewById(R.id.name);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView timeView = (TextView) view.findViewById(R.id.time);
            timeView.setVisibility(View.GONE);
            name.setText(rates.get(position));
            name.setGravity(Gravity.CENTER);
            // Highlights the row whose text equals the label for currentRate: "shd" has index 2,
            // so the row showing the label at index 2 is marked.
            if (rates.get(position).equals(RATE_LABELS.get(RATE_KEYS.indexOf(currentRate)))) {
                view.findViewById(R.id.layout).setBackgroundColor(Color.parseColor("#F8F8F8"));
                name.setTextColor(activity.getResources().getColor(AppConfig.themeColor));
                timeView.setTextColor(activity.getResources().getColor(AppConfig.themeColor));
            }
            // Every row works on element 0 of the video list, so the list must not be empty; the
            // id must parse as a long, or parseLong throws.
            final SeriesInfoListObject.SeriesInfoListItem item = seriesInfo.getVideo_list().get(0);
            if (DownloadRecordManager.getInstance().getTask(Long.parseLong(item.getVideo_id())) == null) {
                view.setClickable(true);
                icon.setVisibility(View.INVISIBLE);
            }
            timeView.setText(item.getShowEvent_idx());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The task is fetched again at click time, so a task queued after binding is
                    // still caught here.
                    DownloadTask task = DownloadRecordManager.getInstance().getTask(Long.parseLong(item.getVideo_id()));
                    if (task != null) {
                        // Status 2 gives the already-downloaded message; any other status gives
                        // the do-not-repeat message.
                        Toast.makeText(activity, task.status == 2 ? "任务已下载" : "请不要重复下载", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Maps the row's label back to a key, for example the label at index 3 to
                    // "hd". The rate chosen here is stored in currentRate.
                    currentRate = RATE_KEYS.get(RATE_LABELS.indexOf(rates.get(position)));
                    int ret;
                    // Mode 3 requests a lookback download; every other mode requests on-demand.
                    if (mode == 3) {
                        ret = PlaybackUrlResolver.getInstance().playLookback(item.getVideo_id(), currentRate);
                    } else {
                        ret = PlaybackUrlResolver.getInstance().playDemand(item.getVideo_id(), currentRate);
                    }
                    Toast toast;
                    // For RESULT_NETWORK, the click stops when there is no connection or only mobile
                    // data. RESULT_ADDED and any other result fall through to the counter update.
                    switch (ret) {
                        case PlaybackUrlResolver.RESULT_NETWORK:
                            int networkType = getNetworkType(activity);
                            if (networkType == -1) {
                                toast = Toast.makeText(activity, Html.fromHtml("当前网络未连接,<Br>等待连接WiFi网络再下载"), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            } else if (networkType == 2 || networkType == 3) {
                                toast = Toast.makeText(activity, Html.fromHtml("当前正使用数据流量,<Br>请连接WiFi网络再下载"), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                            break;
                        case PlaybackUrlResolver.RESULT_ADDED:

                            Toast.makeText(activity, "成功添加至缓存列表", Toast.LENGTH_SHORT).show();

                            break;
                    }
                    // Parses the counter written by updateCacheCount, so "2" becomes "3". Unlike
                    // the episode lists, playingPosition and selectedMap stay untouched, and the
                    // popup closes after one choice.
                    int count = Integer.parseInt(moreCountText.getText().toString()) + 1;
                    moreCountText.setText(count + "");

                    dismiss();
                }
            });
            return view;
        }
    }

    /**
     * Lists the series' videos by name; a click queues that video at currentRate without closing
     * the popup.
     */
    class EpisodeListAdapter extends BaseListAdapter<SeriesInfoListObject.SeriesInfoListItem> {

        public EpisodeListAdapter(Context context, List<SeriesInfoListObject.SeriesInfoListItem> list) {
            super(context, 0, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_movie_download, parent, false);
            view.setClickable(false);
            final SeriesInfoListObject.SeriesInfoListItem item = getItem(position);
            AutofitTextView name = (AutofitTextView) view.findViewById(R.id.name);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView timeView = (TextView) view.findViewById(R.id.time);
            name.setText(item.getVideo_name());

            // The row for currentVideoId gets a light background and theme-colored text.
            if (!TextUtils.isEmpty(currentVideoId) && currentVideoId.equals(item.getVideo_id())) {
                view.findViewById(R.id.layout).setBackgroundColor(Color.parseColor("#F8F8F8"));
                name.setTextColor(activity.getResources().getColor(AppConfig.themeColor));
                timeView.setTextColor(activity.getResources().getColor(AppConfig.themeColor));
            }

            // The task is read once at bind time, and the click handler uses this captured value;
            // notifyDataSetChanged rebinds the rows, so tasks created since are seen on the next
            // binding.
            final DownloadTask task = DownloadRecordManager.getInstance().getTask(Long.parseLong(item.getVideo_id()));
            if (task == null) {
                view.setClickable(true);
                icon.setVisibility(View.INVISIBLE);
            } else {
                int status = task.status;
                icon.setVisibility(View.VISIBLE);
                icon.setColorFilter(activity.getResources().getColor(AppConfig.themeColor));
            }

            // Unboxes the entry seeded by initAdapter; true forces the icon visible even when no
            // task exists yet.
            final boolean selected = selectedMap.get(item.getVideo_id());
            if (selected) {
                icon.setVisibility(View.VISIBLE);
                icon.setColorFilter(activity.getResources().getColor(AppConfig.themeColor));
            }

            timeView.setText(item.getShowEvent_idx());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows that already have a task ignore clicks without any message.
                    if (task != null) {
                        return;
                    }

                    // A second click on the accepted row is ignored even after rebinding, because
                    // playingPosition persists. Accepting another row moves it there, so the first
                    // row takes clicks again unless it now has a task.
                    if (playingPosition == position) return;
                    int ret;
                    if (mode == 3) {
                        ret = PlaybackUrlResolver.getInstance().playLookback(item.getVideo_id(), currentRate);
                    } else {
                        ret = PlaybackUrlResolver.getInstance().playDemand(item.getVideo_id(), currentRate);
                    }
                    Toast toast;
                    switch (ret) {
                        case PlaybackUrlResolver.RESULT_NETWORK:
                            int networkType = getNetworkType(activity);
                            if (networkType == -1) {
                                toast = Toast.makeText(activity, Html.fromHtml("当前网络未连接,<Br>等待连接WiFi网络再下载"), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            } else if (networkType == 2 || networkType == 3) {
                                toast = Toast.makeText(activity, Html.fromHtml("当前正使用数据流量,<Br>请连接WiFi网络再下载"), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                            break;
                        case PlaybackUrlResolver.RESULT_ADDED:
                            // The flight animation runs only for RESULT_ADDED; other accepted
                            // results just update the counter and selection.
                            animateVideoToCache(view, item);

                            break;
                    }
                    // Reached on RESULT_ADDED, on RESULT_NETWORK while on Wi-Fi (network type 1),
                    // and on any other result.
                    playingPosition = position;
                    int count = Integer.parseInt(moreCountText.getText().toString()) + 1;
                    moreCountText.setText(count + "");

                    // Flips the value captured at bind, so the first accepted click on a row
                    // stores true. notifyDataSetChanged then rebinds every visible row and shows
                    // that row's icon.
                    selectedMap.put(item.getVideo_id(), !selected);
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    /**
     * Shows each video by its series index and runs the same click logic as EpisodeListAdapter,
     * flying a square label on RESULT_ADDED.
     */
    class LookbackEpisodeAdapter extends BaseListAdapter2<SeriesInfoListObject.SeriesInfoListItem> {

        public LookbackEpisodeAdapter(Activity context, List<SeriesInfoListObject.SeriesInfoListItem> list) {
            super(context, 5);
            setItems(list);
        }

        @Override
        protected View getItemView(View view, final int position, SeriesInfoListObject.SeriesInfoListItem object, ViewGroup viewGroup) {

            // Unlike the other two adapters, this one reuses the view passed in and inflates only
            // when it is null.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_lookback_download_new, viewGroup, false);
            }
            view.setClickable(false);
            final SeriesInfoListObject.SeriesInfoListItem item = object;

            TextView epizode = (TextView) view.findViewById(R.id.epizode);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            epizode.setText(item.getSeries_idx());

            // The current video is marked by theme-colored text and the selected state of the
            // index view.
            if (!TextUtils.isEmpty(currentVideoId) && currentVideoId.equals(item.getVideo_id())) {
                epizode.setTextColor(activity.getResources().getColor(AppConfig.themeColor));
                epizode.setSelected(true);
            }

            final DownloadTask task = DownloadRecordManager.getInstance().getTask(Long.parseLong(item.getVideo_id()));
            if (task == null) {
                view.setClickable(true);
                // Without a task, the icon is removed from layout (GONE) rather than hidden in
                // place as in the episode list.
                icon.setVisibility(View.GONE);
            } else {
                int status = task.status;
                icon.setVisibility(View.VISIBLE);
                icon.setColorFilter(activity.getResources().getColor(AppConfig.themeColor));
            }

            final boolean selected = selectedMap.get(item.getVideo_id());
            if (selected) {
                icon.setVisibility(View.VISIBLE);
                icon.setColorFilter(activity.getResources().getColor(AppConfig.themeColor));
            }
            // The view parameter is reassigned above, so it is not effectively final; the inner
            // listener needs this final copy to pass the cell to the animation.
            final View finalView = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (task != null) {
                        return;
                    }

                    if (playingPosition == position) return;
                    int ret;
                    if (mode == 3) {
                        ret = PlaybackUrlResolver.getInstance().playLookback(item.getVideo_id(), currentRate);
                    } else {
                        ret = PlaybackUrlResolver.getInstance().playDemand(item.getVideo_id(), currentRate);
                    }
                    Toast toast;
                    switch (ret) {
                        case PlaybackUrlResolver.RESULT_NETWORK:
                            int networkType = getNetworkType(activity);
                            if (networkType == -1) {
                                toast = Toast.makeText(activity, Html.fromHtml("当前网络未连接,<Br>等待连接WiFi网络再下载"), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            } else if (networkType == 2 || networkType == 3) {
                                toast = Toast.makeText(activity, Html.fromHtml("当前正使用数据流量,<Br>请连接WiFi网络再下载"), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                            break;
                        case PlaybackUrlResolver.RESULT_ADDED:

                            animateSeriesToCache(finalView, object);

                            break;
                    }
                    playingPosition = position;
                    int count = Integer.parseInt(moreCountText.getText().toString()) + 1;
                    moreCountText.setText(count + "");

                    selectedMap.put(item.getVideo_id(), !selected);
                    notifyDataSetChanged();
                }
            });
            return view;
        }

    }

    /**
     * 获取网络的类型
     */
    public int getNetworkType(Context context) {
        ConnectivityManager connectivity;
        connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns -1 with no active network or an active network that is neither mobile nor Wi-Fi,
        // 1 for Wi-Fi, and 2 or 3 for mobile. The click handlers refuse -1 as unconnected and
        // treat 2 and 3 alike.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (null == info) {
            return -1;
        } else {
            int type = info.getType();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                // A null extra-info string becomes empty, so it never matches "cmnet" and gives 2.
                String networkOperator = info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase();
                if (networkOperator.equals("cmnet")) {
                    return 3;
                } else {
                    return 2;
                }
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Opens or closes the rate panel by its current visibility and swaps the arrow to match: up
     * when open, down when closed.
     */
    View.OnClickListener rateToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (rateLayout.getVisibility() == View.VISIBLE) {
                rateIcon.setImageResource(R.drawable.ic_common_down);
                rateLayout.setVisibility(View.GONE);
            } else {
                rateIcon.setImageResource(R.drawable.ic_common_up);
                rateLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Opens MyHomeActivity with the extra "type" set to 103; the popup itself stays shown.
     */
    View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, MyHomeActivity.class);
            intent.putExtra("type", 103);
            activity.startActivity(intent);

        }
    };

    /**
     * Each option view's tag must hold its rate key. Picking the current rate does nothing and
     * leaves the panel open. Any other pick sets currentRate for later episode clicks, shows the
     * bare label and closes the panel.
     */
    View.OnClickListener rateSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentRate.equals(v.getTag().toString())) {
                return;
            }
            currentRate = v.getTag().toString();
            rateText.setText(RATE_LABELS.get(RATE_KEYS.indexOf(currentRate)));
            rateIcon.setImageResource(R.drawable.ic_common_down);
            rateLayout.setVisibility(View.GONE);

        }
    };

    public void initView() {


        rateIcon = (ImageView) contentView.findViewById(R.id.rate_icon);
        rateText = (TextView) contentView.findViewById(R.id.rate_text);

        moreCountText = (TextView) contentView.findViewById(R.id.more_count);

        // The counter is seeded before initAdapter, because every click handler parses this text
        // as an integer.
        updateCacheCount();

        listView = (ListView) contentView.findViewById(R.id.listview);

        rateLayout = contentView.findViewById(R.id.linear_rate);
        TextView shd = (TextView) contentView.findViewById(R.id.shd);
        TextView hd = (TextView) contentView.findViewById(R.id.hd);
        TextView sd = (TextView) contentView.findViewById(R.id.sd);
        TextView ld = (TextView) contentView.findViewById(R.id.ld);

        // The four option views share one listener and are told apart only by their tags.
        shd.setOnClickListener(rateSelectListener);
        hd.setOnClickListener(rateSelectListener);
        sd.setOnClickListener(rateSelectListener);
        ld.setOnClickListener(rateSelectListener);

        // Options are shown only for keys present in rates; there are no option views for "org" or
        // "normal", and a null list leaves the layout's default visibility.
        if (rates != null) {
            if (rates.contains("shd")) {
                shd.setVisibility(View.VISIBLE);
            }
            if (rates.contains("hd")) {
                hd.setVisibility(View.VISIBLE);
            }
            if (rates.contains("sd")) {
                sd.setVisibility(View.VISIBLE);
            }
            if (rates.contains("ld")) {
                ld.setVisibility(View.VISIBLE);
            }
        }


        // With null or single-entry rates the arrow is hidden and no toggle listener is attached,
        // so the panel cannot be opened.
        if (rates != null && rates.size() > 1) {
            rateIcon.setOnClickListener(rateToggleListener);
            rateText.setOnClickListener(rateToggleListener);
        } else
            rateIcon.setVisibility(View.GONE);

        // For currentRate "hd", indexOf gives 3 and the label at index 3 follows the prefix.
        rateText.setText("当前清晰度：" + RATE_LABELS.get(RATE_KEYS.indexOf(currentRate)));

        // The text, the counter and the surrounding layout all open the cache list.
        contentView.findViewById(R.id.more_text).setOnClickListener(moreClickListener);
        moreCountText.setOnClickListener(moreClickListener);
        contentView.findViewById(R.id.layout).setOnClickListener(moreClickListener);
        contentView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs last because it needs listView, rateIcon, rateText and moreCountText, which are
        // found above.
        initAdapter();
    }


    /**
     * Animates rotation from 1 to 0 degrees over 600 ms; the update listener reuses that same
     * value as alpha and scale, so the view shrinks and fades to nothing as it turns back one
     * degree.
     */
    public void animateView(final View view) {
        // 动画缩放
        ObjectAnimator oa= ObjectAnimator.ofFloat(view, "rotation", new float[]{1.0F, 0.0F}).setDuration(600L);
        oa.start();
        oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float per =  (Float) animation.getAnimatedValue();
                view.setAlpha(per);//渐变
                view.setScaleX(per);//缩放
                view.setScaleY(per);//缩放
            }
        });
    }

    @Override
    public void showAsDropDown(View parent) {
        // From API level 24, the height becomes the screen height below the anchor's visible
        // bottom: with 1920 px of screen and a bottom at 600, the popup is 1320 px tall, replacing
        // the MATCH_PARENT height set in the constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            parent.getGlobalVisibleRect(rect);
            int bottomMargin = parent.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(bottomMargin);
        }
        super.showAsDropDown(parent);
    }

}
