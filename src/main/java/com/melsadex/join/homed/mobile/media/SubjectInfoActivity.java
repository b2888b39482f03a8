/*
 * Shows a subject page: it validates the id extra, fetches the subject, styles the page from its
 * poster and background color, then fetches the subject's programs into a list. Control runs
 * initData, then loadSubject, and only on a successful subject response loadRecommend; tapping the
 * no-data view repeats loadSubject. Shared state links these steps: layoutType, decided from the
 * subject's content type, fixes the row shape when the adapter is built, and bgColor, chosen or
 * reset while styling, is parsed again for every row. The favorite icon toggles favorite state
 * through the server and keeps a local copy in favorite.
 */
package com.melsadex.join.homed.mobile.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.BaseListAdapter2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.SubjectInfo;
import com.melsadex.join.homed.entity.SubjectListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.videoviewfragment.PortalShareDialog;
import com.melsadex.join.homed.mobile.widget.RatioImageView;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.AppUtil;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.ShapeDrawables;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.homed.widget.LoadingDialog;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.service.ServiceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/activity/subject")
public class SubjectInfoActivity extends BaseToolBarActivity {
    private HFreeListView recommendList;
    public final String simpleName = SubjectInfoActivity.class.getSimpleName();
    private TextView noDataView;
    private ImageView bigPoster;
    private LoadingDialog toast;
    private SubjectInfo subjectInfo;
    /**
     * Six hex digits without '#' or alpha; the code prefixes '#' or a two-digit alpha such as FF,
     * 2F or 00 when parsing it.
     */
    private String bgColor = "2e2e2e";
    private String defaultColor = "2e2e2e";

    private View shadeView;
    private View shadeView1;
    private View titleBar;
    private View contentView;
    private String subjectId = "";
    /**
     * Filled in onPreInit with two content type ids; a subject whose contenttype is one of them
     * switches layoutType to 3.
     */
    public List<String> typeIds = new ArrayList<>();
    /**
     * Zero means not a favorite and any other value means favorite; set from the subject response
     * and flipped locally after each successful toggle.
     */
    private int favorite = 0;
    private ImageView favoriteIcon;
    private ImageView shareIcon;
    /**
     * 2 gives rows 0.56-ratio posters of size 246x138; any other value gives 1.33-ratio posters of
     * AppConfig.smallPosterSize.
     */
    private int layoutType = 2;
    PortalShareDialog shareDialog;

    @Override
    protected void initData(final Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        shadeView = findViewById(R.id.shade);
        shadeView1 = findViewById(R.id.shade1);
        titleBar = findViewById(R.id.newtitle1);
        titleBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.black));
        contentView = findViewById(R.id.listView);
        setTitleText("专题");
        favoriteIcon = (ImageView) findViewById(R.id.title_right_icon);
        favoriteIcon.setVisibility(View.VISIBLE);
        // Net effect is hidden: the favorite icon becomes visible only once a subject loads with
        // ret 0.
        favoriteIcon.setVisibility(View.INVISIBLE);
        favoriteIcon.setOnClickListener(clickListener);
        shareIcon = (ImageView) findViewById(R.id.title_share_icon);
        shareIcon.setVisibility(View.GONE);
        shareIcon.setOnClickListener(clickListener);
        noDataView = (TextView) findViewById(R.id.nodata);
        noDataView.setOnClickListener(clickListener);
        bigPoster = (ImageView) findViewById(R.id.big_poster);
        recommendList = (HFreeListView) findViewById(R.id.HFreeListView);
        toast = new LoadingDialog(this);
        // Called last because its callbacks use the views found above.
        loadSubject();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subectinfo;
    }

    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true, 0.2f).statusBarColor(R.color.black).fitsSystemWindows(true).init();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        // A missing extra leaves subjectId null, which loadSubject and loadRecommend treat as no
        // data since TextUtils.isEmpty accepts null.
        subjectId = getIntent().getStringExtra("id");
        typeIds.add("1101");
        typeIds.add("1100");
    }


    /**
     * An id that is empty or not all digits, such as "12a", shows the no-data view without any
     * request. A null response or a ret other than 0 also ends in the no-data view.
     */
    private void loadSubject() {
        if (TextUtils.isEmpty(subjectId) || !TextUtils.isDigitsOnly(subjectId)) {
            showNoData();
            return;
        }
        ApiManager.getInstance().getSubjectInfo(subjectId, SubjectInfo.class, new ServiceHelper.ResponseCallback<SubjectInfo>() {
            @Override
            public void onResponse(boolean isSuccess, SubjectInfo response) {
                subjectInfo = response;
                if (subjectInfo == null) {
                    showNoData();
                    return;
                }
                int ret = subjectInfo.getRet();
                if (ret == 0) {
                    // Hides the no-data view left from an earlier failure when a retry through it
                    // succeeds.
                    if (noDataView.getVisibility() != View.GONE)
                        noDataView.setVisibility(View.GONE);
                    setTitleText(subjectInfo.name);
                    favorite = subjectInfo.is_favorite;
                    updateFavoriteIcon();
                    favoriteIcon.setVisibility(View.VISIBLE);
                    // Must run before loadRecommend, which hands layoutType to the adapter.
                    if(typeIds.contains(subjectInfo.contenttype)){
                        layoutType = 3;
                    }
                    System.out.println(" poster:  "+(subjectInfo.poster_list != null ? subjectInfo.poster_list.getPostUrl() : null));
                    if (subjectInfo.poster_list != null && !TextUtils.isEmpty(subjectInfo.poster_list.getPostUrlBySize("bg640x360")))
                        ImageLoader.loadImage(SubjectInfoActivity.this, subjectInfo.poster_list.getPostUrlBySize("bg640x360"), bigPoster);
                    //背景色
                    if (!TextUtils.isEmpty(subjectInfo.background) && subjectInfo.background.length() == 6)
                        bgColor = subjectInfo.background;
                    else
                        bgColor = defaultColor;
                    // The background is used only when it has exactly six characters, else
                    // defaultColor; for example "1a2b3c" makes the shade run from opaque #FF1a2b3c
                    // at the bottom through #2F1a2b3c to transparent #001a2b3c at the top.
                    try {

                        int[] colors = new int[]{Color.parseColor("#FF"+bgColor), Color.parseColor("#2F"+bgColor), Color.parseColor("#00"+bgColor)};
                        GradientDrawable gdg = ShapeDrawables.createGradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
                        shadeView.setBackground(gdg);
                        contentView.setBackgroundColor(Color.parseColor("#"+bgColor));
                    } catch (Exception ex) {
                        // Reached when six characters are not valid hex, e.g. "zzzzzz", since
                        // Color.parseColor throws; resetting bgColor matters because every row of
                        // RecommendAdapter parses it again. This path also paints shadeView1 with
                        // a fainter gradient.
                        bgColor = defaultColor;
                        int[] colors = new int[]{Color.parseColor("#FF"+bgColor), Color.parseColor("#6F"+bgColor), Color.parseColor("#00"+bgColor)};
                        int[] colors1 = new int[]{Color.parseColor("#5F"+bgColor), Color.parseColor("#2F"+bgColor), Color.parseColor("#00"+bgColor)};
                        GradientDrawable gdg = ShapeDrawables.createGradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
                        gdg.setGradientType(GradientDrawable.SWEEP_GRADIENT);
                        gdg.setLevel(6);
                        shadeView.setBackground(gdg);
                        GradientDrawable gdg1 = ShapeDrawables.createGradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors1);
                        gdg.setGradientType(GradientDrawable.SWEEP_GRADIENT);
                        gdg.setLevel(6);
                        shadeView1.setBackground(gdg1);
                        contentView.setBackgroundColor(Color.parseColor("#"+bgColor));
                    }
                    // Programs are loaded only after a successful subject response, so rows see
                    // the final bgColor and layoutType.
                    loadRecommend();
                } else {
                    showNoData();
                }
            }
        });
    }

    /**
     * Only shows the view; its click handler retries loadSubject.
     */
    private void showNoData() {
        noDataView.setVisibility(View.VISIBLE);
    }

    /**
     * A nonzero favorite shows the selected icon tinted with the theme color; zero shows the
     * normal icon tinted white.
     */
    private void updateFavoriteIcon() {
        if (favorite != 0) {
            favoriteIcon.setImageResource(R.drawable.ic_channel_like_selected);
            favoriteIcon.setColorFilter(ContextCompat.getColor(activity, AppConfig.themeColor));
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_channel_like_normal);
            favoriteIcon.setColorFilter(Color.parseColor("#FFFFFF"));
        }
    }

    private void loadRecommend() {
        if (TextUtils.isEmpty(subjectId) || !TextUtils.isDigitsOnly(subjectId)) {

            return;
        }
        ApiManager.getInstance().getSubjectPrograms(subjectId, 1, 100, SubjectListObject.class, new ServiceHelper.ResponseCallback<SubjectListObject>() {
            @Override
            public void onResponse(boolean isSuccess, SubjectListObject subjectListObject) {
                // A null response leaves the list as it was.
                if (subjectListObject == null)
                    return;
                List<SubjectListObject.SubjectItem> PList = subjectListObject.list;
                List<SubjectListObject.SubjectItem> tlist = new ArrayList<>();
                // Items of type 3 are gathered first and removed after the loop, since removing
                // while iterating could throw ConcurrentModificationException; a list of types 1,
                // 3, 2 reaches the adapter as 1, 2.
                if (PList != null && PList.size() >= 0) {
                    for (SubjectListObject.SubjectItem item : PList
                            ) {
                        if (item.type == 3) {
                            tlist.add(item);
                        }
                    }
                    PList.removeAll(tlist);
                    // A new adapter is built on every successful load, using the layoutType fixed
                    // by the subject response.
                    RecommendAdapter adapter = new RecommendAdapter(SubjectInfoActivity.this, layoutType);
                    adapter.setData(PList);
                    recommendList.setAdapter(adapter);
                }
            }
        });
    }


    class RecommendAdapter extends BaseListAdapter2<SubjectListObject.SubjectItem> implements View.OnClickListener {


        /**
         * Copy of the layout type passed to the base class, checked in getItemView to pick the
         * poster shape.
         */
        final Integer layoutMode;

        public RecommendAdapter(Activity host, Integer layoutType) {
            super(host, layoutType);
            layoutMode = layoutType;
        }

        @Override
        protected View getItemView(View cv, int position, SubjectListObject.SubjectItem item, ViewGroup p) {
            if (cv == null)
                cv = LayoutInflater.from(p.getContext()).inflate(R.layout.grid_item_recommend_vertical, p, false);
            // Every row is repainted with the current bgColor and 5 dp padding on each side,
            // whether or not the view was recycled.
            cv.setBackgroundColor(Color.parseColor("#"+bgColor));
            cv.setPadding((int) AppConfig.dpToPx(5), (int) AppConfig.dpToPx(5),
                    (int) AppConfig.dpToPx(5), (int) AppConfig.dpToPx(5));
            RatioImageView poster = (RatioImageView) cv.findViewById(R.id.img);
            TextView name = (TextView) cv.findViewById(R.id.program_source);
            TextView free = (TextView) cv.findViewById(R.id.vip_text);
            TextView program_name = (TextView) cv.findViewById(R.id.textview_poster);
            TextView text = (TextView) cv.findViewById(R.id.name);
            TextView value = (TextView) cv.findViewById(R.id.title);
            ImageView flag = (ImageView) cv.findViewById(R.id.icon);
            // item.poster_list must be non-null; a poster is loaded only when the sized URL lookup
            // returns non-null.
            if (layoutMode.intValue() == 2) {
                poster.setRatio(0.56f);
                if (item.poster_list.getPostUrlBySize("246x138") != null)
                    ImageLoader.loadImage(SubjectInfoActivity.this, item.poster_list.getPostUrlBySize("246x138"), poster);

            } else {
                poster.setRatio(1.33f);
                if (item.poster_list.getPostUrlBySize(AppConfig.smallPosterSize) != null)
                    ImageLoader.loadImage(SubjectInfoActivity.this, item.poster_list.getPostUrlBySize(AppConfig.smallPosterSize), poster);
            }
            poster.setScaleType(ImageView.ScaleType.FIT_XY);
            poster.setBackgroundColor(Color.parseColor("#"+bgColor));
            text.setTextColor(ContextCompat.getColor(SubjectInfoActivity.this.activity, R.color.white));
            name.setVisibility(View.GONE);
            name.setTextColor(Color.parseColor("#999999"));
            text.setText(item.name);

            program_name.setText(ProgramDisplayHelper.getSubjectTag(item));
            program_name.setVisibility(View.VISIBLE);
            flag.setVisibility(View.VISIBLE);
            flag.setColorFilter(ContextCompat.getColor(SubjectInfoActivity.this.activity, AppConfig.themeColor));//图标颜色设置为主题色
            value.setVisibility(View.VISIBLE);
            // The play count is formatted by AppUtil.formatCount and followed by 次.
            value.setText(AppUtil.formatCount(item.times) + "次");
            // The tag's visibility depends on the purchase state, the item type and whether
            // provider_id equals "playback".
            ProgramDisplayHelper.setTagVisibility(free, item.is_purchased, item.type, item.provider_id != null && item.provider_id.equals("playback"));
            // The item is stored on the row so the adapter's single onClick can recover it.
            cv.setTag(item);
            cv.setOnClickListener(this);
            return cv;
        }

        @Override
        public void onClick(View v) {
            final SubjectListObject.SubjectItem item = (SubjectListObject.SubjectItem) v.getTag();
            if (item == null)
                return;
            TypeListObject.TypeChildren type = null;
            // Only a positive content_type is looked up; the found type's id becomes labelParam,
            // else it stays empty.
            if (item.content_type != 0 && item.content_type > 0)
                type = MobileApplication.findTypeByContentType((int) item.content_type);
            String labelParam = "";
            if (type != null)
                labelParam = type.getId() + "";
            long actionParam = 0;
            // actionParam is the subject id as a long, or 0 when the id is empty or not all
            // digits.
            if (!TextUtils.isEmpty(subjectId) && TextUtils.isDigitsOnly(subjectId))
                actionParam = Long.parseLong(subjectId);
            ProgramLauncher.createBuilder(SubjectInfoActivity.this, item.type, item.id)
                    .setActionParam(actionParam)
                    .setLabelParam(labelParam)
                    .setSeriesId(item.series_id)
                    .setListener(new ProgramLauncher.Callback() {
                        @Override
                        public void onResult(int resultCode, boolean needLogin) {
                            // Only needLogin is acted on; resultCode is not read.
                            if (needLogin)
                                showLoginDialog();
                        }
                    })
                    .build()
                    .startPlayer();
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id: the favorite icon toggles favorite, the share icon opens
            // sharing and the no-data view retries loading.
            switch (v.getId()) {
                case R.id.title_right_icon:
                    toggleFavorite();
                    break;
                case R.id.title_share_icon:
                    share();
                    break;
                case R.id.nodata:
                    loadSubject();
                    break;
            }
        }
    };

    /**
     * Without a network connection it only shows a message. The request carries whether the
     * subject is currently a favorite; on ret 0 the local state is flipped, e.g. 0 becomes 1 and
     * the icon turns to the selected one, without fetching the subject again. A null response,
     * invalid JSON or a nonzero ret shows a message and keeps the state.
     */
    private void toggleFavorite() {
        if (!NetworkUtil.isNetworkConnected(this)) {
            toast.showMessage("网络未连接，收藏失败");
            return;
        }
        // Disabled while the request runs to prevent overlapping toggles; it is enabled again once
        // the response arrives.
        favoriteIcon.setEnabled(false);
        final String reqFavorite = subjectId;
        ApiManager.getInstance().setFavorite(favorite != 0, reqFavorite, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                // Re-enabled at the top of the callback so every outcome, including errors, frees
                // the icon for another toggle.
                favoriteIcon.setEnabled(true);
                if (response != null) {
                    try {
                        JSONObject dataObj = new JSONObject(response);
                        int ret = dataObj.getInt("ret");
                        if (ret == 0) {
                            if (favorite == 0)
                                favorite = 1;
                            else
                                favorite = 0;
                            updateFavoriteIcon();
                            favoriteIcon.setEnabled(true);
                            return;
                        } else {
                            toast.showMessage("后台返回出错，收藏失败");
                        }
                    } catch (JSONException e) {
                        toast.showMessage("后台返回出错，收藏失败");
                    }
                } else {
                    toast.showMessage("服务器访问出错，收藏失败");
                }
            }
        });
    }

    /**
     * Does nothing until a subject has loaded; subjectInfo.poster_list must then be non-null. The
     * dialog gets the description, default poster URL, id, name, a 640x338 poster and the constant
     * 21.
     */
    private void share() {
        if (subjectInfo != null) {
            shareDialog = PortalShareDialog.newInstance(subjectInfo.desc, subjectInfo.poster_list.getPostUrl(), subjectId, subjectInfo.name, subjectInfo.poster_list.getPostUrlBySize("640x338"), 21);
            shareDialog.show(getSupportFragmentManager(), "PortalShareDialog");
        }
    }

    @Override
    public void onBackPressed() {
        // EXTRA_FROM_HOME defaults to true, so only an explicit false takes this branch:
        // MainActivity starts in a new, cleared task with a fade and this activity finishes;
        // otherwise back behaves normally.
        if (!getIntent().getBooleanExtra("EXTRA_FROM_HOME", true)) {
            final Intent toMain = new Intent(this, MainActivity.class);
            toMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(toMain);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        } else
            super.onBackPressed();
    }
}
