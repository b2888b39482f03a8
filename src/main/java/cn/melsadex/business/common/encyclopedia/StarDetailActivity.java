/*
 * Shows an encyclopedia detail screen for one star, whose id arrives as the "EXTRA_STAR_ID" intent
 * extra set by launch or createIntent. onCreate reads that id. initViews then looks up the header
 * views, starts loadStarInfo, and wires a six-tab ViewPager whose pages are built from the same
 * id, and bindListeners attaches the click handlers. loadStarInfo parses the info reply, fills the
 * header, records the following and praised flags, and chains loadStarList to fill the horizontal
 * related-star row. The follow and praise handlers change those flags only after the server
 * returns ret 0, then redraw through updateFollowButton and updatePraiseButton.
 */
package cn.melsadex.business.common.encyclopedia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.entity.BaiKeInfoResponse;
import com.melsadex.join.homed.entity.BaiKeStarListResponse;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.BaseActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.vodplayer.adapter.StarListAdapter;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.homed.widget.TabPageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StarDetailActivity extends BaseActivity {
    /**
     * Replaced in onCreate by the intent extra, which is null if the extra is missing; every
     * request and every tab page uses this value.
     */
    private String starId = "";

    private TextView titleBack;
    private TextView titleText;

    private TextView rankIcon;
    private TextView contentText;
    private TextView expandIcon;
    private TextView praiseIcon;
    private TextView praiseNum;

    private View followLayout;
    private TextView followIcon;
    /**
     * Local copies of the reply's is_follow and my_praise_record, set by loadStarInfo and changed
     * only after a successful follow or praise call; the two update...Button methods draw from
     * them.
     */
    private boolean following = false;
    private boolean praised = false;

    private TextView starName;
    private TextView starInfo;
    private TextView fansCount;

    private PageStateLayout pageStateLayout;
    private View coordinatorLayout;
    private ImageView starImage;

    private RecyclerView recyclerView;
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    /**
     * Per-tab category ids, kept in step with the tab titles built in initViews; entry 0 is never
     * read because position 0 builds StarInfoFragment without it.
     */
    List<String> starIds;

    /**
     * Must run after setContentView and after starId is set, because it looks up views and then
     * calls loadStarInfo, which sends starId. The header views are all assigned before that call
     * since the reply writes to them.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("明星百科");

        titleBack = (TextView) findViewById(R.id.title_back);
        IconFont.applyToView(titleBack);
        rankIcon = (TextView) findViewById(R.id.tv_rank_icon);
        IconFont.applyToView(rankIcon);
        contentText = (TextView) findViewById(R.id.tv_content);
        expandIcon = (TextView) findViewById(R.id.tv_icon_expand);
        IconFont.applyToView(expandIcon);
        // 标签 "0" 表示收起，"1" 表示展开
        expandIcon.setTag("0");

        praiseIcon = (TextView) findViewById(R.id.tv_praise);
        IconFont.applyToView(praiseIcon);
        praiseNum = (TextView) findViewById(R.id.tv_praise_num);

        followLayout = findViewById(R.id.ll_star_follow);
        followIcon = (TextView) findViewById(R.id.tv_follow_icon);
        IconFont.applyToView(followIcon);

        starName = (TextView) findViewById(R.id.tv_star_name);
        starInfo = (TextView) findViewById(R.id.tv_star_info);
        fansCount = (TextView) findViewById(R.id.tv_star_fans_count);

        pageStateLayout = (PageStateLayout) findViewById(R.id.page_state_layout);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        starImage = (ImageView) findViewById(R.id.img_star);

        // Starts the header request; the related-star list it chains writes to recyclerView, which
        // is assigned a few lines below.
        loadStarInfo();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tabPageIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Titles and starIds must keep the same length and order: getItem pairs position n of one
        // with position n of the other, while getCount follows titles only. Example: position 2,
        // "电视剧", builds RelationContentListFragment with category id "1100".
        List<String> titles = new ArrayList<>();
        titles.add("详情");
        titles.add("电影");
        titles.add("电视剧");
        titles.add("综艺");
        titles.add("音乐");
        titles.add("往期资讯");

        starIds = new ArrayList<>();
        starIds.add("0");
        starIds.add("1101");
        starIds.add("1100");
        starIds.add("1102");
        starIds.add("1103");
        starIds.add("1104");

        StarDetailPagerAdapter pagerAdapter = new StarDetailPagerAdapter(getSupportFragmentManager(), titles);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
    }

    /**
     * Opens a new detail screen for starId on top of the current one; the related-star row uses it
     * as well, so detail screens can stack.
     */
    public static void launch(Context packageContext, String starId) {
        Intent intent = new Intent(packageContext, StarDetailActivity.class);
        intent.putExtra("EXTRA_STAR_ID", starId);
        packageContext.startActivity(intent);
    }

    /**
     * Builds the same intent as launch without starting it, for callers that start it themselves.
     */
    public static Intent createIntent(Context packageContext, String starId) {
        Intent intent = new Intent(packageContext, StarDetailActivity.class);
        intent.putExtra("EXTRA_STAR_ID", starId);
        return intent;
    }

    /**
     * Shows the loading state and then requests encyclopedia info for starId; the page-state
     * refresh listener calls it again. A null reply hides the main layout and shows one error
     * image. A reply with nonzero ret or no card shows a different image. Only a full success
     * fills the header and triggers loadStarList.
     */
    private void loadStarInfo() {
        pageStateLayout.showLoading();
        ApiManager.getInstance().getBaiKeInfo(starId, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content == null) {
                    coordinatorLayout.setVisibility(View.GONE);
                    pageStateLayout.setState(R.drawable.image_service_exception, "获取信息失败", true).show();
                    ToastUtil.showToast(StarDetailActivity.this, "获取信息失败");
                } else {
                    pageStateLayout.hideAll();
                    coordinatorLayout.setVisibility(View.VISIBLE);
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    BaiKeInfoResponse response = gson.fromJson(content, BaiKeInfoResponse.class);
                    if (response.ret == 0 && response.card != null) {
                        // Chains the related-star request using the sub-lemma id from this reply,
                        // not starId.
                        loadStarList(response.subLemmaId);
                        if (response.is_follow == 0) {
                            following = false;
                        } else {
                            following = true;
                        }
                        // When not praised, the count label shows the placeholder "点赞" instead of
                        // a number; when praised, it shows praise_num in orange.
                        if (response.my_praise_record == 0) {
                            praised = false;
                            praiseNum.setText("点赞");
                        } else {
                            praised = true;
                            praiseNum.setText(response.praise_num + "");
                            praiseNum.setTextColor(getResources().getColor(R.color.orange));
                        }
                        starName.setText(response.name);
                        contentText.setText(response.abstractX);
                        fansCount.setText(String.format("%s粉丝", response.getFollowNum()));
                        // Falls back to the bundled user0 drawable when there is no poster list or
                        // the poster URL is empty.
                        if (response.posterList != null && !TextUtils.isEmpty(response.getPosterUrl())) {
                            ImageLoader.loadImage(StarDetailActivity.this, response.getPosterUrl(), starImage);
                        } else {
                            ImageLoader.loadLocalImage(R.drawable.user0, starImage);
                        }

                        // Builds a slash-joined line from career, birthplace, birthday and
                        // constellation, skipping any empty part. Example: an empty career,
                        // bornPlace "A" and constellation "B" give "/A/B", and the leading slash
                        // is then stripped to leave "A/B".
                        String info = "";
                        if (!TextUtils.isEmpty(response.card.getCareerString())) {
                            info = response.card.getCareerString();
                        }
                        if (!TextUtils.isEmpty(response.card.bornPlace)) {
                            info += ("/" + response.card.bornPlace);
                        }
                        if (!TextUtils.isEmpty(response.card.bornDay)) {
                            // bornDay is parsed as yyyyMMdd into milliseconds and divided by 1000,
                            // so the value passed to DateUtil.formatDate is in seconds.
                            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
                            info += ("/" + DateUtil.formatDate(DateUtil.parseToMillis(response.card.bornDay, fmt) / 1000L));
                        }
                        if (!TextUtils.isEmpty(response.card.constellation)) {
                            info += ("/" + response.card.constellation);
                        }
                        // Needed only when career was empty, because every later part is appended
                        // with a leading slash.
                        if (info.indexOf("/") == 0) {
                            info = info.substring(1, info.length());
                        }
                        starInfo.setText(info);

                    } else {
                        coordinatorLayout.setVisibility(View.GONE);
                        pageStateLayout.setState(R.drawable.image_server_return_false, "获取信息失败", true).show();
                        ToastUtil.showToast(StarDetailActivity.this, "获取信息失败");
                    }
                    // Runs after both success and error bodies. On an error body the flags are
                    // left as they were, so the buttons show whatever the flags already hold,
                    // which is false on the first load.
                    updateFollowButton();
                    updatePraiseButton();
                }
            }
        });
    }

    /**
     * Picks the icon and background from the following flag alone, so callers must update the flag
     * first.
     */
    private void updateFollowButton() {
        if (!following) {
            followIcon.setText(getString(R.string.icon_add2));
            followLayout.setBackground(getResources().getDrawable(R.drawable.shape_star_follow));

        } else {
            followIcon.setText("\u6150");
            followLayout.setBackground(getResources().getDrawable(R.drawable.shape_star_follow_before));
        }
    }

    /**
     * Chooses the background and text colors only from the praised flag; callers change the flag
     * before calling.
     */
    private void updatePraiseButton() {
        if (!praised) {
            praiseIcon.setBackground(getResources().getDrawable(R.drawable.shape_star_praise));
            praiseIcon.setTextColor(getResources().getColor(R.color.color_6));
            praiseNum.setTextColor(getResources().getColor(R.color.color_6));
        } else {
            praiseIcon.setBackground(getResources().getDrawable(R.drawable.shape_star_praise_before));
            praiseIcon.setTextColor(getResources().getColor(R.color.white));
            praiseNum.setTextColor(getResources().getColor(R.color.orange));
        }
    }

    /**
     * Attaches every click handler; it runs after initViews because it uses the views that method
     * looked up.
     */
    private void bindListeners() {
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        praiseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the state: "0" means collapsed at two lines and "1" means expanded
                // with no line limit. Each tap swaps the line limit, icon and tag together.
                if ("0".equals(expandIcon.getTag().toString())) {
                    contentText.setMaxLines(Integer.MAX_VALUE);
                    expandIcon.setText(StarDetailActivity.this.getString(R.string.icon_collapse_more_content));
                    expandIcon.setTag("1");
                } else {
                    contentText.setMaxLines(2);
                    expandIcon.setText(StarDetailActivity.this.getString(R.string.icon_expand_more_content));
                    expandIcon.setTag("0");
                }
            }
        });
        // The rank row has no field, so it is looked up here; tapping it opens the ranking screen.
        findViewById(R.id.ll_rank_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StarRankActivity.start(StarDetailActivity.this);
            }
        });
        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user gets the login dialog, and no request is sent.
                if (!isLoggedIn()) {
                    showLoginDialog();
                } else {
                    // Passes the current following value. The flag changes only when the reply has
                    // ret 0, so a null or failed reply leaves both the flag and the button
                    // unchanged.
                    ApiManager.getInstance().setFavorite(following, starId, new JSONApiHelper.StringResponseListener() {
                        @Override
                        public void onResponse(String content) {
                            System.err.print("setFavorite:" + content);
                            if (content == null) {
                                ToastUtil.showToast(StarDetailActivity.this, "操作失败");
                            } else {
                                Gson gson = new GsonBuilder().create();
                                BaseResponse response = gson.fromJson(content, BaseResponse.class);
                                if (response.ret == 0) {
                                    following = !following;
                                    updateFollowButton();
                                    ToastUtil.showToast(StarDetailActivity.this, "操作成功");
                                } else {
                                    ToastUtil.showToast(StarDetailActivity.this, "操作失败");
                                }
                            }
                        }
                    });
                }
            }
        });
        // Praise only goes one way: when praised is already true the tap does nothing, and this
        // code makes no call to withdraw a praise.
        praiseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoggedIn()) {
                    showLoginDialog();
                } else {
                    if (!praised) {
                        ApiManager.getInstance().praiseComment(starId, 1, 0, new JSONApiHelper.StringResponseListener() {
                            @Override
                            public void onResponse(String content) {
                                System.err.print("scorePraise:" + content);
                                if (content == null) {
                                    ToastUtil.showToast(StarDetailActivity.this, "操作失败");
                                } else {
                                    Gson gson = new GsonBuilder().create();
                                    BaseResponse response = gson.fromJson(content, BaseResponse.class);
                                    if (response.ret == 0) {
                                        praised = !praised;
                                        updatePraiseButton();
                                        ToastUtil.showToast(StarDetailActivity.this, "操作成功");
                                        // The new count is read with org.json from the same body.
                                        // If praise_num is missing, the JSONException is ignored
                                        // and the label keeps its old text.
                                        try {
                                            JSONObject obj = new JSONObject(content);
                                            praiseNum.setText("" + obj.getString("praise_num"));
                                        } catch (JSONException ignored) {
                                        }
                                    } else {
                                        // A "have praised" message means the server already counts
                                        // this user's praise. The local state is set to praised
                                        // and the label shows "已点赞", with no failure toast.
                                        String msg = response.ret_msg;
                                        if ("have praised".equals(msg)) {
                                            praised = true;
                                            updatePraiseButton();
                                            praiseNum.setText("已点赞");
                                        } else {
                                            ToastUtil.showToast(StarDetailActivity.this, "操作失败");
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
        // Retrying from the error page reruns the whole info request, including the related-star
        // list.
        pageStateLayout.setRefreshListener(new PageStateLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadStarInfo();
            }
        });
    }

    /**
     * Pager for the six tabs. FragmentStatePagerAdapter may destroy and rebuild pages, and getItem
     * recreates each page from starId and starIds whenever it is asked.
     */
    class StarDetailPagerAdapter extends FragmentStatePagerAdapter {
        List<String> titles = new ArrayList<>();
        FragmentManager fragmentManager;

        public StarDetailPagerAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            this.fragmentManager = fm;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // A null title list yields zero pages.
            return titles == null ? 0 : titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the detail tab; every other position loads a content list filtered by
            // the matching starIds entry.
            if (position == 0) {
                return StarInfoFragment.newInstance(starId);
            } else {
                return RelationContentListFragment.newInstance(starId, starIds.get(position));
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Requests page 1 with up to 100 stars related to subLemmaId. A null body, a nonzero ret or a
     * null list leaves the row without an adapter and shows no toast.
     */
    public void loadStarList(String subLemmaId) {
        ApiManager.getInstance().getStarList(subLemmaId, 1, 100, null, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Gson gson = new GsonBuilder().create();
                    BaiKeStarListResponse response = gson.fromJson(content, BaiKeStarListResponse.class);
                    if (response.ret == 0 && response.list != null) {
                        // 与当前明星相关的明星列表
                        StarListAdapter starListAdapter = new StarListAdapter(StarDetailActivity.this, response.list);
                        starListAdapter.setClickListener(new StarListAdapter.StarClickListener() {
                            @Override
                            public void onClick(String starId) {
                                // The parameter shadows the field, so
                                // StarDetailActivity.this.starId is the star on screen. Tapping
                                // that star does nothing; any other star opens a new detail screen
                                // stacked on this one.
                                if(!StarDetailActivity.this.starId.equals(starId)){
                                    StarDetailActivity.launch(StarDetailActivity.this, starId);
                                }
                            }
                        });
                        recyclerView.setAdapter(starListAdapter);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, which sends starId through loadStarInfo and hands it to the
        // pager.
        starId = getIntent().getStringExtra("EXTRA_STAR_ID");
        setContentView(R.layout.encyclopedia_activity_star_detail);
        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so returning to the screen reports the id
        // again; the reply is only logged.
        ApiManager.getInstance().enterProgram(starId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                Log.d("StarDetailActivity", "setProgramEnter content:" + content);
            }
        });
    }
}
