/*
 * An Android activity that fetches a user's yearly viewing summary and shows it as a book of
 * twelve pages that the user turns with a page-curl view, with background music playing. onCreate
 * sets a per-user "isOpen" preference flag, wires the views and listeners, and calls loadSummary.
 * loadSummary sends two requests: one for the user's rank name, and one for the summary, which is
 * parsed into the response field. On a successful summary it installs a SummaryPageAdapter, which
 * draws each page by inflating pageLayouts[index], filling it from response in fillPageContent and
 * rendering it to a bitmap. The share panel is shown only when the user turns forward onto the
 * last pages, and music follows the activity lifecycle and the musicPlaying flag.
 */
package cn.melsadex.business.common.annualsummary;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.BaseActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;

import java.io.IOException;
import java.util.List;

public class SummaryLogActivity extends BaseActivity {
    private PageStateLayout pageState;
    private MediaPlayer player;
    private ViewPager summaryPager;
    private View shareLayout;
    private CurlView curlView;
    private SummaryPageAdapter pageAdapter;
    private TextView titleView;
    private TextView backView;
    private TextView rightView;
    private ImageView musicFlag;
    private Button shareButton;
    private Button againButton;
    private SummaryLogResponse response;
    private View noDataView;
    /**
     * Joined with AppConfig.userId to name a separate preferences file for each user, e.g. the
     * prefix followed by the user id.
     */
    public static String prefsNamePrefix="SummaryLog_";
    /**
     * Each title array holds four tiers, indexed 0 to 3 by getRankLabel from the lowest tier to
     * the highest; the content type decides which array is used.
     */
    private static final String[] fanTitles;
    private static final String[] movieTitles;
    private static final String[] dramaTitles;
    private static final String[] varietyTitles;
    private static final String[] musicTitles;
    private static final String[] tvTitles;

    static {
        fanTitles = new String[]{"路人", "粉丝", "忠粉", "骨灰粉"};
        movieTitles = new String[]{"普通观众", "电影发烧友", "资深影迷", "电影大师"};
        dramaTitles = new String[]{"普通剧迷", "剧集粉丝", "资深剧迷", "追剧狂人"};
        varietyTitles = new String[]{"普通观众", "综艺粉丝", "综艺热粉", "综艺达人"};
        musicTitles = new String[]{"普通听友", "音乐热粉", "我为乐狂", "爱乐大师"};
        tvTitles = new String[]{"普通观众", "电视粉丝", "电视宅迷", "电视达人"};
    }



    /**
     * Indexed by page position together with pageLayouts; both hold 12 entries, and
     * fillPageContent reads pageImages[position] for every page, so the two arrays must keep the
     * same length and order.
     */
    private Integer[] pageImages = new Integer[]{R.drawable.annualsummary_03, R.drawable.annualsummary_04, R.drawable.annualsummary_05,
            R.drawable.annualsummary_06, R.drawable.annualsummary_07, R.drawable.annualsummary_08, R.drawable.annualsummary_09,
            R.drawable.annualsummary_10, R.drawable.annualsummary_11, R.drawable.annualsummary_12, R.drawable.annualsummary_13,
            R.drawable.annualsummary_14};

    /**
     * getPageCount returns this array's length, and fillPageContent branches on fixed positions 1
     * and 3 to 9, so inserting or reordering a layout shifts which data lands on which page.
     */
    private Integer[] pageLayouts = new Integer[]{R.layout.annual_summary_viewpager_item_only_picture, R.layout.annual_summary_viewpager_item_pandect,
            R.layout.annual_summary_viewpager_item_only_picture, R.layout.annual_summary_viewpager_item_movie,
            R.layout.annual_summary_viewpager_item_serial, R.layout.annual_summary_viewpager_item_variety,
            R.layout.annual_summary_viewpager_item_music, R.layout.annual_summary_viewpager_item_channel,
            R.layout.annual_summary_viewpager_item_consume, R.layout.annual_summary_viewpager_item_health,
            R.layout.annual_summary_viewpager_item_only_picture, R.layout.annual_summary_viewpager_item_share};

    /**
     * Records whether music should be on; set by playBgm and the music icon toggle, and checked by
     * onPause and onResume so that a track the user paused is not restarted on resume.
     */
    private boolean musicPlaying = false;
    /**
     * Shown on the consume page; the user-info response overwrites it, so a page rendered before
     * that response arrives shows this default.
     */
    private String rankName="名誉";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.annual_summary_log_activity);
        // The flag is written only when it is still false, so each user's file gets it set once.
        SharedPreferences preferences=getSharedPreferences(prefsNamePrefix+ AppConfig.userId,MODE_PRIVATE);
        boolean isOpen=preferences.getBoolean("isOpen", false);
        if(!isOpen)
        {
            SharedPreferences.Editor editor=preferences.edit();
            editor.putBoolean("isOpen", true);
            editor.commit();
        }
        // bindViews must run first, because bindListeners attaches to the fields it assigns and
        // loadSummary uses noDataView and pageState.
        bindViews();
        bindListeners();
        loadSummary();
    }


    /**
     * Linear search that returns the first entry whose contenttype string equals typeStr (for
     * example "1101"), or null if none matches; it needs response, preference_info and
     * program_infos to be non-null.
     */
    private SummaryLogResponse.Program_info findProgramInfo(String typeStr) {
        for (SummaryLogResponse.Program_info pi : response.summary_info.preference_info.program_infos) {
            if (pi.contenttype.equals(typeStr)) {
                return pi;
            }
        }
        return null;
    }

    /**
     * A smaller rankPercent gives a higher tier: 0.4 or more gives 0, from 0.2 up to 0.4 gives 1,
     * from 0.05 up to 0.2 gives 2, and anything lower gives 3. For example, 0.1 gives index 2. The
     * codes 1100, 1101, 1102, 1103, 1000 and 0 pick a title array; any other code returns the
     * fixed default label whatever the index.
     */
    private String getRankLabel(int contentType, float rankPercent) {
        int index = 0;
        if (rankPercent >= 0.4) {
            index = 0;
        } else if (rankPercent >= 0.2 && rankPercent < 0.4) {
            index = 1;
        } else if (rankPercent >= 0.05 && rankPercent < 0.2) {
            index = 2;
        } else {
            index = 3;
        }

        if (contentType == 1100) {
            return dramaTitles[index];
        } else if (contentType == 1101) {
            return movieTitles[index];
        } else if (contentType == 1102) {
            return varietyTitles[index];
        } else if (contentType == 1103) {
            return musicTitles[index];
        } else if (contentType == 1000) {
            return tvTitles[index];
        } else if (contentType == 0) {
            return fanTitles[index];
        }

        return "普通观众";
    }

    /**
     * 统计最多登陆时段
     */
    private String getMostLoginPeriod(List<SummaryLogResponse.Login_period> lps) {
        // Starts at the first entry and moves only on a strictly larger count, so ties keep the
        // earliest entry; times [3, 5, 5] select index 1. The list must be non-null and non-empty,
        // or get(0) throws.
        int sel = 0;
        for (int i = 1; i < lps.size(); i++) {
            if (lps.get(sel).times < lps.get(i).times) {
                sel = i;
            }
        }
        return lps.get(sel).period;
    }

    /**
     * Every page gets the common background and its pageImages entry. Positions 0, 2, 10 and 11
     * get nothing else, and the other positions fill their text views from response, which must
     * already be parsed.
     */
    private void fillPageContent(View view, int position) {
        view.setBackgroundResource(R.drawable.annualsummary_background_content);
        ImageView iv = (ImageView) view.findViewById(R.id.image);
        iv.setImageResource(pageImages[position]);

        if (position == 1) {
            TextView hourText = (TextView) view.findViewById(R.id.tv_hour);
            TextView numText = (TextView) view.findViewById(R.id.tv_num);
            TextView programNumText = (TextView) view.findViewById(R.id.tv_program_num);
            TextView rankPercentText = (TextView) view.findViewById(R.id.tv_rank_percent);
            TextView titleText = (TextView) view.findViewById(R.id.tv_title);
            TextView favoriteNumText = (TextView) view.findViewById(R.id.tv_favorite_num);
            TextView commentNumText = (TextView) view.findViewById(R.id.tv_comment_num);
            TextView commentPercentText = (TextView) view.findViewById(R.id.tv_comment_percent);
            TextView commentRankText = (TextView) view.findViewById(R.id.tv_comment_rank);

            // The duration is divided by 3600 with integer division, so 5400 shows as 1.
            hourText.setText(response.summary_info.login_info.online_info.duration / 3600 + "");
            numText.setText(response.summary_info.login_info.online_info.times + "");
            programNumText.setText(response.summary_info.watch_info.video_info.num + "");
            rankPercentText.setText(response.summary_info.watch_info.video_info.rank+"");
            // Content type 0 selects the fan titles for the overview page.
            titleText.setText(getRankLabel(0, response.summary_info.watch_info.video_info.rank_percent));
            favoriteNumText.setText(response.summary_info.favorite_info.num+"");
            commentPercentText.setText("11%");
            commentRankText.setText("3400");
        } else if (position == 3 || position == 4) {//电影，电视剧
            TextView numText = (TextView) view.findViewById(R.id.tv_num);
            TextView rankPercentText = (TextView) view.findViewById(R.id.tv_rank_percent);
            TextView titleText = (TextView) view.findViewById(R.id.tv_title);
            TextView subtypeText = (TextView) view.findViewById(R.id.tv_subtype);
            TextView directorText = (TextView) view.findViewById(R.id.tv_director);
            TextView actorText = (TextView) view.findViewById(R.id.tv_actor);
            int contentType;
            // Position 3 uses the movie layout and position 4 the serial layout, which map to
            // codes 1101 and 1100.
            if (position == 3) {
                contentType = 1101;
            } else {
                contentType = 1100;
            }
            SummaryLogResponse.Program_info pi = findProgramInfo("" + contentType);
            // When the response has no entry for this type, the views keep whatever text the
            // layout defines.
            if (pi != null) {
                numText.setText("" + pi.num);
                rankPercentText.setText(pi.rank + "");
                titleText.setText(getRankLabel(contentType, pi.rank_percent));
                subtypeText.setText(getSubtypeName(pi.subtype));
                directorText.setText(firstActorName(pi.director));
                actorText.setText(firstActorName(pi.actor));
            }
        } else if (position == 5) {
            TextView numText = (TextView) view.findViewById(R.id.tv_num);
            TextView rankPercentText = (TextView) view.findViewById(R.id.tv_rank_percent);
            TextView titleText = (TextView) view.findViewById(R.id.tv_title);
            TextView subtypeText = (TextView) view.findViewById(R.id.tv_subtype);
            TextView compereText = (TextView) view.findViewById(R.id.tv_compere);
            SummaryLogResponse.Program_info pi = findProgramInfo("1102");
            if (pi != null) {
                numText.setText("" + pi.num);
                rankPercentText.setText(pi.rank + "");
                titleText.setText(getRankLabel(1102, pi.rank_percent));
                subtypeText.setText(getSubtypeName(pi.subtype));
                compereText.setText(firstActorName(pi.actor));
            }
        } else if (position == 6) {
            TextView numText = (TextView) view.findViewById(R.id.tv_num);
            TextView rankPercentText = (TextView) view.findViewById(R.id.tv_rank_percent);
            TextView titleText = (TextView) view.findViewById(R.id.tv_title);
            TextView subtypeText = (TextView) view.findViewById(R.id.tv_subtype);
            TextView singerText = (TextView) view.findViewById(R.id.tv_singer);
            SummaryLogResponse.Program_info pi = findProgramInfo("1103");
            if (pi != null) {
                numText.setText("" + pi.num);
                rankPercentText.setText(pi.rank + "");
                titleText.setText(getRankLabel(1103, pi.rank_percent));
                subtypeText.setText(getSubtypeName(pi.subtype));
                singerText.setText(firstActorName(pi.actor));
            }
        } else if (position == 7) {
            TextView numText = (TextView) view.findViewById(R.id.tv_num);
            TextView rankPercentText = (TextView) view.findViewById(R.id.tv_rank_percent);
            TextView titleText = (TextView) view.findViewById(R.id.tv_title);
            TextView channelText = (TextView) view.findViewById(R.id.tv_channel);
            SummaryLogResponse.Live_channel lc = response.summary_info.preference_info.live_channel;
            if (lc != null) {
                // Integer division truncates the seconds to whole hours, so 7300 gives 2.
                numText.setText("" + lc.duration / 3600);
                rankPercentText.setText(lc.rank + "");
                titleText.setText(getRankLabel(1000, lc.rank_percent));
                // An empty or null channel name falls back to a fixed channel label.
                channelText.setText(TextUtils.isEmpty(lc.chnl_name) ? "晨曦卫视" : lc.chnl_name);
            }
        } else if (position == 8) {
            TextView totalMoneyText = (TextView) view.findViewById(R.id.tv_total_money);
            TextView packageText = (TextView) view.findViewById(R.id.tv_package);
            TextView rankNameText = (TextView) view.findViewById(R.id.tv_rank_name);
            SummaryLogResponse.Recharge_info ri = response.summary_info.expense_info.recharge_info;
            if (ri != null) {
                // Integer division by 100 drops any remainder, so 12345 shows as 123.
                totalMoneyText.setText((ri.amount / 100) + "");
                rankNameText.setText(rankName);
                packageText.setText(ri.times + "");
            }
        } else if (position == 9) {
            TextView mostLoginText = (TextView) view.findViewById(R.id.tv_most_login);
            TextView unhealthTimesText = (TextView) view.findViewById(R.id.tv_unhealth_times);
            // Only login_info is null-checked here; its login_period_list must also be non-null
            // and non-empty for getMostLoginPeriod.
            if (response.summary_info.login_info != null) {
                mostLoginText.setText(getMostLoginPeriod(response.summary_info.login_info.login_period_list));
                unhealthTimesText.setText(sumNightLoginTimes(response.summary_info.login_info.login_period_list) + "");
            }
        }
    }

    /**
     * 统计夜间（按名称来)的登陆次数
     */
    private int sumNightLoginTimes(List<SummaryLogResponse.Login_period> lps) {
        // Periods are matched by substring on their label, and the times of both night labels are
        // added together; entries of 4 and 2 give 6.
        int sum = 0;
        for (SummaryLogResponse.Login_period lp : lps) {
            if (lp.period.contains("00:00-06:00") || lp.period.contains("22:00-24:00")) {
                sum += lp.times;
            }
        }
        return sum;
    }

    /**
     * A null or empty value returns a fixed fallback name. A value containing "|" returns its
     * first segment, so "A|B" gives "A", but "|B" gives "" because the first segment is empty. Any
     * other value is returned unchanged. The pipe is escaped because split takes a regular
     * expression.
     */
    private String firstActorName(String actor) {
        if (TextUtils.isEmpty(actor)) {
            return "小晨芽";
        }
        if (actor.contains("|")) {
            if (actor.contains("|")) {
                String[] actors = actor.split("\\|");
                if (actors.length > 0) {
                    return actors[0];
                }
            }
            return "";
        }
        return actor;
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("岁月静好，我\"家\"有你");
        backView = (TextView) findViewById(R.id.title_back);
        IconFont.applyToView(backView);
        rightView = (TextView) findViewById(R.id.title_right);
        IconFont.applyToView(rightView);
        rightView.setVisibility(View.VISIBLE);
        musicFlag = (ImageView) findViewById(R.id.music_flag);
        pageState = (PageStateLayout) findViewById(R.id.page_state);
        pageState.findViewById(R.id.loading_view).setBackgroundColor(Color.WHITE);
        summaryPager = (ViewPager) findViewById(R.id.summary_pager);
        curlView = (CurlView) findViewById(R.id.curl);
        curlView.setAllowLastPageCurl(false);
        shareLayout = findViewById(R.id.share_layout);
        // Starts hidden; only the curl listener's onTouchUp shows it again.
        shareLayout.setVisibility(View.GONE);
        shareButton = (Button) findViewById(R.id.btn_share);
        againButton = (Button) findViewById(R.id.btn_again);
        noDataView = findViewById(R.id.image_nodata);
    }

    /**
     * Takes the first "|"-separated token (for example "a|b" looks up "a") and maps it through
     * SubtypeNames.names. A null or empty input, a missing map or an unknown key all return the
     * fixed "other" label.
     */
    private String getSubtypeName(String subType) {
        Log.i("SummaryLogActivity", "subType:" + subType);
        if (!TextUtils.isEmpty(subType)) {
            String sub = "";
            if (subType.contains("|")) {
                String[] eles = subType.split("\\|");
                if (eles.length > 0) {
                    sub = eles[0];
                }
            } else {
                sub = subType;
            }

            Log.i("SummaryLogActivity", "sub:" + sub);
            if ((SubtypeNames.names != null) && SubtypeNames.names.containsKey(sub)) {
                return SubtypeNames.names.get(sub);
            }
        }

        return "其他";
    }


    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The title's right button and the share button share one listener, which only shows a
        // short toast.
        rightView.setOnClickListener(notImplementedListener);
        againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the share panel and sends the curl view back to the first page.
                shareLayout.setVisibility(View.GONE);
                curlView.setCurrentIndex(0);
            }
        });
        shareButton.setOnClickListener(notImplementedListener);
        musicFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle does nothing until playBgm has created a player. On resume it first
                // shows the static "open" icon, and 300 ms later Glide swaps in the animated GIF,
                // with the static icon as its placeholder.
                if (player != null) {
                    if (player.isPlaying()) {
                        musicPlaying = false;
                        player.pause();
                        musicFlag.setImageResource(R.drawable.annualsummary_music_close);
                    } else {
                        musicPlaying = true;
                        player.start();
                        musicFlag.setImageResource(R.drawable.annualsummary_music_open);
                        musicFlag.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(SummaryLogActivity.this).load(R.drawable.annualsummary_music_playing).asGif().placeholder(R.drawable.annualsummary_music_open).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(musicFlag);
                            }
                        }, 300);
                    }
                }
            }
        });
        // Retrying from the page state reruns loadSummary, so both requests are sent again.
        pageState.setRefreshListener(new PageStateLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSummary();
            }
        });
        // fromPage and toPage keep the bounds of the latest curl start; onTouchUp uses toPage to
        // tell a turn from the second-to-last page onto the last one apart from other turns.
        curlView.setPageChangeListener(new CurlView.PageChangeListener() {
            int fromPage=0;
            int toPage=0;
            @Override
            public void onPageChanged(int tryFlipMode) {
                shareLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStartCurl(int from, int to) {
                Log.i("SummaryLogActivity", "onStartCurl from:" + from + "--to:" + to);
                this.fromPage=from;
                this.toPage=to;
            }

            @Override
            public void onTouchUp(int index, boolean forward) {
                Log.i("SummaryLogActivity", "OnTouchUpListener position:" + index+" left:"+forward);
                // With 12 pages, releasing at index 10 while curling toward 11, or at index 11,
                // shows the share panel when turning forward and hides it when turning back; every
                // other index hides it.
                if(index==pageAdapter.getPageCount()-2&&this.toPage==pageAdapter.getPageCount()-1){//从第11到12页
                    if(forward){//向前翻页显示
                        shareLayout.setVisibility(View.VISIBLE);
                    } else {//向后翻页隐藏
                        shareLayout.setVisibility(View.GONE);
                    }
                }else if(index==pageAdapter.getPageCount()-1){//最后一页
                    if(forward){//向前翻页
                        shareLayout.setVisibility(View.VISIBLE);
                    } else {//向后翻页
                        shareLayout.setVisibility(View.GONE);
                    }
                }else{
                    shareLayout.setVisibility(View.GONE);
                }


            }
        });
    }

    private View.OnClickListener notImplementedListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(SummaryLogActivity.this, "建设中...", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 需要加入获取到的用户信息例如"白金会员",这里是请求到的用户对象
     */
    private void loadSummary() {
        // Runs on its own, apart from the summary request; its only effect is to set rankName to
        // the returned rank name with the "会员" suffix removed, and only when that name is
        // non-empty.
        String url = AppConfig.accessUrl + "account/user/get_info?accesstoken=" + AppConfig.accessToken;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url,
                null, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String data) {
                        if(data!=null){
                            UserInfoObject info=new Gson().fromJson(data, UserInfoObject.class);
                            if(!TextUtils.isEmpty(info.getRank_name())){
                                rankName=info.getRank_name().replace("会员","");
                            }
                        }
                    }
                });

        // Resets the no-data image and shows the loading state before the request, so a retry also
        // starts from loading.
        noDataView.setVisibility(View.GONE);
        pageState.showLoading();
        String summaryUrl = AppConfig.accessUrl+"account/user/get_summary?accesstoken=" + AppConfig.accessToken + "&period=201600";
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, summaryUrl,
                null, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String data) {
                        // A null body is treated as a server failure and shows the
                        // service-exception error state.
                        if (data != null) {
                            pageState.showContent();
                            Log.i("SummaryLogActivity","get_summary_content:"+data);
                            Gson gson = new GsonBuilder().create();
                            response = gson.fromJson(data, SummaryLogResponse.class);
                            // A ret of 0 counts as success; any other value shows an error that
                            // includes ret and ret_msg.
                            if (response.ret == 0) {//服务器返回数据成功
                                if (response.summary_info != null) {
                                    // Each successful load installs a new adapter and restarts at
                                    // page 0, with the curl background set to half-transparent
                                    // white (alpha 127 of 255).
                                    pageAdapter=new SummaryPageAdapter();
                                    curlView.setPageProvider(pageAdapter);
                                    curlView.setCurrentIndex(0);
                                    curlView.setBackgroundColor(Color.argb(127, 255, 255, 255));
                                    shareLayout.setVisibility(View.GONE);
                                    // Every successful load creates a new player after releasing
                                    // the previous one.
                                    playBgm();
                                } else {
                                    // A successful response without summary_info shows the no-data
                                    // image and builds no pages.
                                    noDataView.setVisibility(View.VISIBLE);
                                }
                            } else {//服务器返回数据错误
                                pageState.setErrorState(R.drawable.image_server_return_false, "获取数据失败【" + response.ret + "_" + response.ret_msg + "】", true).show();
                            }
                        } else {
                            pageState.setErrorState(R.drawable.image_service_exception, "服务器异常", true).show();
                            Log.i("SummaryLogActivity","content==null");
                        }
                    }
                });
    }

    /**
     * Releases any earlier player before creating a new one from the raw resource. It then shows
     * the "open" icon, marks music as playing and starts playback. The completion listener
     * switches the icon to the "closed" image, and the prepared listener switches it to the
     * animated GIF.
     */
    private void playBgm() {
        if (player != null) {
            player.release();
        }
        player = MediaPlayer.create(this, R.raw.summary_bgm);
        musicFlag.setImageResource(R.drawable.annualsummary_music_open);
        musicFlag.setVisibility(View.VISIBLE);
        musicPlaying = true;
        try {
            player.prepare();
        } catch (IllegalStateException e) {

        } catch (IOException e) {

        }
        player.start();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Glide.with(SummaryLogActivity.this).load(R.drawable.annualsummary_music_close).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(musicFlag);
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Glide.with(SummaryLogActivity.this).load(R.drawable.annualsummary_music_playing).asGif().placeholder(R.drawable.annualsummary_music_open).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(musicFlag);
            }
        });
    }


    /**
     * Supplies the curl view with the page count, taken from pageLayouts, and builds a fresh
     * bitmap each time a page is requested.
     */
    private class SummaryPageAdapter implements CurlView.PageProvider {

        @Override
        public int getPageCount() {
            return pageLayouts.length;
        }

        /**
         * Renders offscreen: it inflates the layout with no parent, fills it, measures it to
         * exactly the screen's pixel width and height, lays it out and draws it into an RGB_565
         * bitmap, which has no alpha channel and uses 2 bytes per pixel.
         */
        private Bitmap renderPage(int position) {
            LayoutInflater layoutInflater = LayoutInflater.from(SummaryLogActivity.this);
            View view = layoutInflater.inflate(pageLayouts[position], null);
            fillPageContent(view, position);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;

            int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            view.measure(measuredWidth, measuredHeight);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            Canvas c = new Canvas(b);
            view.draw(c);
            return b;
        }

        @Override
        public void updatePage(CurlPage callback, int width, int height, int index) {
            // The width and height passed in are not used; the size comes from the screen metrics
            // in renderPage.
            Bitmap front = renderPage(index);
            callback.setTexture(front, 3);
            callback.setColor(Color.argb(127, 255, 255, 255), 2);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        curlView.onPause();
        // Music is paused only if it should be playing, so onResume restarts only a track that was
        // playing before the pause.
        if (player != null&&musicPlaying) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        curlView.onResume();
        if (player != null&&musicPlaying) {
            player.start();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player before super.onDestroy and clears the field, so later null checks
        // skip it.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
