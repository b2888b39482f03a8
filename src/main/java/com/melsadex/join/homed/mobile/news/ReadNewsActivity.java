/*
 * Shows one news article, chosen by the id in the launching intent. It fetches the article, then
 * builds one ListView whose adapter is a ContentContainer stacking the title, body,
 * recommendations, a praise bar and paged comments. Articles of type 0, or whose content is
 * wrapped in a <p…</p> pair, are rendered by a WebView that loads a local HTML page and then
 * receives the content through a script call. Other articles get a poster and plain text. In the
 * WebView path the lower sections stay hidden, and recommendations and comments are requested only
 * after the page finishes loading. Votes on the article and on each comment go through ApiManager,
 * and the current vote is kept on the model as 1, 0 or -1.
 */
package com.melsadex.join.homed.mobile.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.ContentContainer;
import cn.melsadex.widget.MultiStatusFrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.entity.NewsInfoObject;
import com.melsadex.join.homed.entity.PraiseOperationResponse;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.RecommendResponse;
import com.melsadex.join.homed.js.WebViewActivity;
import com.melsadex.join.homed.listener.api.ApiCallback;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.adapter.CommentAdapter;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.listener.OnAdapterItemClickListener;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.videoviewfragment.PortalShareDialog;
import com.melsadex.join.homed.mobile.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.widget.ImageBrowsePopupWindow;
import com.melsadex.join.homed.mobile.widget.RatioImageView;
import com.melsadex.join.homed.mobile.shareapi.QQShareUiListener;
import com.melsadex.join.homed.network.MiscUtil;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.DisplayUtil;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.service.ServiceHelper;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/activity/news/detail")
public class ReadNewsActivity extends BaseToolBarActivity {

    public static String TAG = "ReadNewsActivity";
    ListView listView;
    MultiStatusFrameLayout statusLayout;
    WebView webView;
    TextView loadingFooter;
    ImageView upIcon;
    ImageView downIcon;
    TextView upText;
    TextView downText;
    /**
     * Anchor view for every popup this screen opens (comment input, replies); it is looked up in
     * initData, before any popup can be shown.
     */
    View rootView;
    NewsListAdapter recommendAdapter;
    ContentContainer sectionAdapter;
    /**
     * Holds the most recent comment page response; it is replaced on every successful loadComments
     * call and read for the total comment count.
     */
    CommentListObject commentListObject;
    /**
     * Views below the article body in the WebView path. hideExtraViews hides them while the page
     * is still loading and shows them once its content has been injected; the plain-text path
     * never adds to this list.
     */
    List<View> extraViews = new ArrayList<>();

    private NewsInfoObject.NewsInfo newsInfo;
    private View commentEntryView;
    private CommentAdapter commentAdapter;
    /**
     * Starts empty so loadNewsInfo can tell that no id was passed; onPreInit may also set it to
     * null, which TextUtils.isEmpty treats the same way.
     */
    private String newsId = "";
    /**
     * Next comment page to request, counting from 1. loadComments resets it to 1 when asked to
     * drop pages and advances it only after a page that had comments.
     */
    int pageIndex = 1;
    /** Set while a comment page is being fetched, so a scroll stop does not ask for it again. */
    boolean loadingComments = false;


    /**
     * Adds a full-width divider of spaceHeight dp to the container and returns it, so the WebView
     * path can record it in extraViews and hide it with the other lower sections.
     */
    private View createSpaceView(ContentContainer sectionAdapter, int spaceHeight) {
        View spaceView = new View(this);
        spaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(spaceHeight)));
        spaceView.setBackgroundColor(ProgramDisplayHelper.getColorById(R.color.news_space_color));
        sectionAdapter.addView(spaceView);
        return spaceView;
    }

    /**
     * Inflates the ad block and starts its ad request; the block is attached as a ListView footer
     * rather than added to the container, so it sits below everything the container holds. The
     * view is returned but the caller ignores it.
     */
    private View createAdView(ContentContainer container, String type) {
        View header = LayoutInflater.from(this).inflate(R.layout.news_ad_view_recomond, listView, false);
        View adLinearLayout = header.findViewById(R.id.ad_linear);
        RatioImageView adImage = (RatioImageView) header.findViewById(R.id.ad_img);
        AdImageSwitcher adSwichter = (AdImageSwitcher) header.findViewById(R.id.ad_switcher);
        ImageView angleImage = (ImageView) header.findViewById(R.id.angle);
        // The ad request is asynchronous, so the block is added already and only shown or hidden
        // when the response arrives.
        loadAdImages(adLinearLayout, adSwichter, type, angleImage);

        listView.addFooterView(header);

        return header;
    }
    /**
     * Adds a plain title row to the container; the more link, its icon and the top spacer of the
     * shared header layout are hidden because this screen has no list behind the title.
     */
    private View createSectionHeader(String name, ContentContainer sectionAdapter) {
        View view = LayoutInflater.from(this).inflate(R.layout.normal_list_view_section_header, listView, false);
        TextView txtName = (TextView) view.findViewById(R.id.name);
        txtName.setText(name);
        view.findViewById(R.id.more).setVisibility(View.GONE);
        view.findViewById(R.id.top_space).setVisibility(View.GONE);
        view.findViewById(R.id.icon_more).setVisibility(View.GONE);
        sectionAdapter.addView(view);

        return view;
    }

    /**
     * Wires the article's up and down controls: the icon and the text of each side behave the
     * same, sending 1 for up and 0 for down to submitPraise. It then fills in the counts and tints
     * the side that the user already chose. Needs newsInfo set.
     */
    private void bindPraiseButtons(View view) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.up_icon:{
                        submitPraise(newsId,1);
                        break;
                    }
                    case R.id.up_text:{
                        submitPraise(newsId,1);
                        break;
                    }
                    case R.id.down_icon:{
                        submitPraise(newsId,0);
                        break;
                    }
                    case R.id.down_text:{
                        submitPraise(newsId,0);
                        break;
                    }
                }
            }
        };

        upIcon = (ImageView) view.findViewById(R.id.up_icon);
        upText = (TextView) view.findViewById(R.id.up_text);
        downIcon = (ImageView) view.findViewById(R.id.down_icon);
        downText = (TextView) view.findViewById(R.id.down_text);

        upIcon.setOnClickListener(listener);
        upText.setOnClickListener(listener);
        downIcon.setOnClickListener(listener);
        downText.setOnClickListener(listener);

        // Comes after the listeners are set because View.setOnClickListener makes a view clickable
        // again; when loginState is negative the four controls must end up not clickable.
        if (AppConfig.loginState < 0) {
            upIcon.setClickable(false);
            upText.setClickable(false);
            downIcon.setClickable(false);
            downText.setClickable(false);
        } else {
            upIcon.setClickable(true);
            upText.setClickable(true);
            downIcon.setClickable(true);
            downText.setClickable(true);
        }
        upText.setText(newsInfo.getShowPraise_num());
        downText.setText(newsInfo.getShowDegrade_num());

        // A stored record of -1, or any value other than 0 or 1, leaves both icons untinted.
        int _record = newsInfo.getMy_praise_record();  // 0:踩,1:赞,-1:没点过
        if (_record == 1){
            upIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
        }
        else if (_record == 0) {
            downIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
        }
    }

    /**
     * Requests the ad list for this article and shows or hides the ad views from the answer. The
     * type parameter is not sent; the article id is. A failed request or an unparsable answer
     * falls through to the hiding code at the end, so the block is shown only when the list has a
     * first entry with a non-empty ad_url.
     */
    private void loadAdImages(final View view, final AdImageSwitcher adSwitcher, String type, final ImageView angleImage) {
        ApiManager.getInstance().getAdList("3061", newsId,
                AdListResp.class, new ServiceHelper.ResponseCallback<AdListResp>() {
                    @Override
                    public void onResponse(boolean success, AdListResp result) {
                        if (!success) {
                            Logger.warn(TAG, "request failed");
                        } else if (result == null) {
                            Logger.warn(TAG, "parse error");
                        } else if (result.list == null || result.list.size() <= 0 || TextUtils.isEmpty(result.list.get(0).ad_url)) {
                            view.setVisibility(View.GONE);
                            adSwitcher.setVisibility(View.GONE);
                            angleImage.setVisibility(View.GONE);
                            return;
                        } else {
                            view.setVisibility(View.VISIBLE);
                            adSwitcher.setVisibility(View.VISIBLE);
                            // The corner image stays hidden in every branch; only the link area
                            // and the switcher become visible.
                            angleImage.setVisibility(View.GONE);
                            // MODE_PAUSE is passed straight to AdImageSwitcher along with the list.
                            adSwitcher.setImageUrls(result.list, AdImageSwitcher.MODE_PAUSE);
                            return;
                        }
                        view.setVisibility(View.GONE);
                        adSwitcher.setVisibility(View.GONE);
                        angleImage.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Turns one tap into a praise, a cancel or a refusal, using the article's stored record.
     * Example: with record -1, tapping up sends praiseComment(newsId, 1, 0); on success the up
     * icon is tinted, its count replaced and the record set to 1. Tapping up again maps record 1
     * with type 1 to -2, which sends cancelPraise and resets the record to -1. Tapping down while
     * the record is 1 only shows a toast.
     */
    private void submitPraise(String newsId,int praiseType) {
        int _record = newsInfo.getMy_praise_record();

        if(_record == 1){          // 已点赞
            if(praiseType != 1){
                Toast.makeText(this,"已经点赞",Toast.LENGTH_SHORT).show();
                return;
            }else {       // 再次点赞, 取消点赞
                // -2 is a local marker for "cancel the current vote"; it is never stored on
                // newsInfo.
                _record = -2;
            }
        }

        // Because _record has already become -2 in the cancel case, this check does not run again
        // for a record that was 1.
        if(_record == 0){        // 已点踩
            if(praiseType != 0){
                Toast.makeText(this,"已经点踩",Toast.LENGTH_SHORT).show();
                return;
            }else{           // 再次点踩, 取消点踩
                _record = -2;
            }
        }

        if(_record == -1){      // 未点赞，未点踩
            ApiManager.getInstance().praiseComment(newsId, praiseType, 0, new ApiCallback<PraiseOperationResponse>() {
                @Override
                public void onSuccess(PraiseOperationResponse result) {
                    if (praiseType == 1) {
                        upIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
                        upText.setText(result.praiseNum);
                    } else if (praiseType == 0) {
                        downIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
                        downText.setText(result.degradeNum);
                    }
                    // The record changes only after the server confirms, so a failed request
                    // leaves the stored vote and the UI as they were.
                    newsInfo.setMy_praise_record(praiseType);
                }

                @Override
                public void onError(Throwable ex, int errorCode, String msg) {

                }
            });
        }
        // The cancel path sends no second id and target type 0. On success it untints the icon,
        // shows the returned count and resets the record to -1.
        if(_record == -2){                 //取消操作
            ApiManager.getInstance().cancelPraise(newsId,null,0, new ApiCallback<PraiseOperationResponse>() {
                @Override
                public void onSuccess(PraiseOperationResponse result) {
                    if (praiseType == 1) {
                        upIcon.setColorFilter(getResources().getColor(R.color.black));
                        upText.setText(result.praiseNum);
                    } else if (praiseType == 0) {
                        downIcon.setColorFilter(getResources().getColor(R.color.black));
                        downText.setText(result.degradeNum);
                    }
                    newsInfo.setMy_praise_record(-1);
                }

                @Override
                public void onError(Throwable ex, int errorCode, String msg) {

                }
            });
        }

    }

    /**
     * Sends a vote or a cancel for one comment and updates that row's views from the server's
     * counts. state is -1 to vote and -2 to cancel; praiseType 1 means up and 0 means down. The
     * row's views are passed in because they belong to the comment adapter's ViewHolder, not to
     * this activity.
     */
    private void submitCommentPraise(String newsId, final int praiseType,int targetType,int state,
                                     ImageView up_icon,TextView up_text,ImageView down_icon,TextView down_text) {
        // With no network the request is skipped and only a toast is shown; the caller's local
        // record change is not undone here.
        if (!NetworkUtil.isNetworkConnected(this)) {
            if(praiseType == 1)
                ToastUtil.showToast("网络未连接，点赞失败");
            else
                ToastUtil.showToast("网络未连接，点踩失败");
            return;
        }

        if(state == -1){
            ApiManager.getInstance().praiseComment(newsId, praiseType,targetType, new JSONApiHelper.StringResponseListener(){
                @Override
                public void onResponse(String response) {
                    if (TextUtils.isEmpty(response)) {
                        if(praiseType == 1)
                            ToastUtil.showToast("后台返回出错，点赞失败");
                        else
                            ToastUtil.showToast("后台返回出错，点踩失败");
                        return;
                    }
                    // The reply is parsed by hand because this overload delivers a raw string; a
                    // null object or a non-zero ret counts as a failure and changes no views.
                    Gson gson = new GsonBuilder().create();
                    PraiseOperationResponse object = gson.fromJson(response, PraiseOperationResponse.class);
                    if (object != null && object.getRet() == 0) {
                        switch (praiseType){
                            case 1:
                                up_icon.setColorFilter(getResources().getColor(AppConfig.themeColor));
                                up_text.setText(object.praiseNum);
                                break;
                            case 0:
                                down_icon.setColorFilter(getResources().getColor(AppConfig.themeColor));
                                down_text.setText(object.degradeNum);
                                break;
                        }
                    } else {
                        ToastUtil.showToast("后台返回出错");
                    }
                }
            });
        }
        if(state == -2){
            // A cancel sends both the comment id and the article id held in the field, which the
            // parameter of the same name hides.
            ApiManager.getInstance().cancelPraise(newsId,this.newsId,targetType, new JSONApiHelper.StringResponseListener(){
                @Override
                public void onResponse(String response) {
                    if (TextUtils.isEmpty(response)) {
                        if(praiseType == 1)
                            ToastUtil.showToast("后台返回出错，点赞失败");
                        else
                            ToastUtil.showToast("后台返回出错，点踩失败");
                        return;
                    }
                    Gson gson = new GsonBuilder().create();
                    PraiseOperationResponse object = gson.fromJson(response, PraiseOperationResponse.class);
                    if (object != null && object.getRet() == 0) {
                        switch (praiseType){
                            case 1:
                                // A cancelled vote tints the icon back to the comment text colour,
                                // not black as the article bar does.
                                up_icon.setColorFilter(getResources().getColor(R.color.pad_comment_text));
                                up_text.setText(object.praiseNum);
                                break;
                            case 0:
                                down_icon.setColorFilter(getResources().getColor(R.color.pad_comment_text));
                                down_text.setText(object.degradeNum);
                                break;
                        }
                    } else {
                        ToastUtil.showToast("后台返回出错");
                    }
                }
            });
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        mTitleRightIcon.setImageResource(R.drawable.ic_common_share);
        mTitleRightIcon.setColorFilter(getResources().getColor(R.color.black));

        rootView = findViewById(R.id.readNewsViews);
        setTitleText(ProgramDisplayHelper.getStringRes(R.string.app_name));

        listView = (ListView) findViewById(R.id.listView);
        commentEntryView = findViewById(R.id.popview_comment);
        statusLayout = (MultiStatusFrameLayout) findViewById(R.id.multiStatusFrameLayout);
        bindCommentEntry();
        loadNewsInfo();
    }

    /**
     * Adds the title row. When the source is empty only the release time is shown; otherwise
     * source "S" and time "T" become "S\t|\tT".
     */
    void addTitleSection(ContentContainer sectionAdapter) {
        View view = LayoutInflater.from(this).inflate(R.layout.news_detail_section_title, listView, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.news_title);
        TextView tvTime = (TextView) view.findViewById(R.id.news_time);
        tvTitle.setText(newsInfo.getTitle());

        String newsTime = TextUtils.isEmpty(newsInfo.getSource()) ? newsInfo.getRelease_time() :
                String.format("%s\t|\t%s", newsInfo.getSource(), newsInfo.getRelease_time());
        tvTime.setText(newsTime);

        sectionAdapter.addView(view);
    }

    /**
     * Adds the WebView row and loads the bundled news_detail.html page. The article content is
     * pushed in only when that page finishes loading, and the page can call back into this
     * activity through the homedNews bridge. Every link tap is intercepted so the WebView never
     * leaves the local page.
     */
    void addWebViewItem(ContentContainer section) {

        Logger.info("addWebViewItem");
        View convertView = LayoutInflater.from(this).inflate(R.layout.list_item_webview, listView, false);
        section.addView(convertView);
        webView = convertView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        // File URLs may not read other files or other origins, even though JavaScript is on and
        // the page itself comes from a file URL.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);

        // 缓存设置
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存
        webView.getSettings().setDomStorageEnabled(true); //开启DOM storage API 功能

        webView.loadUrl("file:///android_asset/news/news_detail.html");
        // The bridge is added only on API 17 and up, where only @JavascriptInterface methods such
        // as jsInvokeJavaShowImg can be reached from the page; on older versions picture taps from
        // the page reach nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webView.addJavascriptInterface(this, "homedNews");
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.debug(TAG, "onPageFinished");
                // 内容作为转义后的JS字符串传入
                String script = "javascript:show_content(" + JSONObject.quote(newsInfo.getContent()) + ")";
                webView.loadUrl(script);
                // The delayed task reveals the lower sections and starts the recommendation and
                // first comment requests, then swaps the loading state for the content. In this
                // path none of these run before the page has loaded.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideExtraViews(false);
                        loadRecommend(newsId);
                        setLoadMoreListener();
                        loadComments(true);
                        hideLoading();
                    }
                }, 500);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.debug(TAG, " onPageStarted");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                // Returning true in every branch keeps the WebView on its local page: http and
                // https links open in WebViewActivity, and any other scheme is only logged.
                if (TextUtils.isEmpty(url)) {
                    return true;
                }
                if (url.startsWith("http") || url.startsWith("https")) { // 处理超链接跳转
                    openUrl(url);
                    return true;
                } else { // 处理自定义scheme
                    Logger.info("处理自定义scheme-->" + url);
                    return true;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_readnews;
    }

    /**
     * Builds the plain-text body: it removes ideographic spaces, turns CRLF into LF and merges
     * doubled line breaks, then joins the non-empty lines with <br /> and four tabs before each
     * line. Example: "A\r\n\r\nB" becomes "A\nB", then the HTML "<br />\t\t\t\tA<br />\t\t\t\tB".
     */
    void addContentSection(ContentContainer section) {
        View convertView = LayoutInflater.from(this).inflate(R.layout.news_detail_section_content, listView, false);
        TextView tvContent = (TextView) convertView.findViewById(R.id.news_content);
        String content = newsInfo.getContent() == null ? "" : newsInfo.getContent();
        // replaceAll matches do not overlap, so three or more breaks in a row still leave empty
        // lines; the isEmpty check below skips them.
        String[] lines = content.replace("　", "").replaceAll("\r\n", "\n").replaceAll("\n\n", "\n").split("\n");
        StringBuilder builder = new StringBuilder();
        builder.append("<br />");
        for (int i = 0; i < lines.length; i++) {
            if (TextUtils.isEmpty(lines[i]))
                continue;
            // When the first line is empty it is skipped, so the first text line written is
            // preceded by the separator and the leading <br /> appears twice.
            if (i == 0) {
                builder.append("\t\t\t\t");
                builder.append(lines[i]);
            } else {
                builder.append("<br />");
                builder.append("\t\t\t\t");
                builder.append(lines[i]);
            }
        }

        Logger.info("html text:" + builder.toString());

        tvContent.setText(Html.fromHtml(builder.toString()));
        section.addView(convertView);
    }

    @Override
    protected void initImmersionBar() {
        immersionBar = com.gyf.barlibrary.ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.white_title_color)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    protected void initListener() {
        super.initListener();

        mTitleRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }


    /**
     * Fetches the article and, on a reply with ret 0, stores it and builds the list. An empty id
     * shows the empty view without a request. An empty reply, an unparsable one or a non-zero ret
     * shows the error view, whose retry button calls this method again.
     */
    void loadNewsInfo() {
        showLoading();
        if (TextUtils.isEmpty(newsId)) {
            showEmptyView();
            return;
        }
        ApiManager.getInstance().getNewsInfo(newsId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    Logger.info("response is empty");
                    showErrorView();
                    return;
                }

                // news_img_list 返回为字符串"[]"时替换为null
                if (response.contains("\"news_img_list\":\"[]\"")) {
                    Logger.info("response data like shit...");
                    response = response.replace("\"news_img_list\":\"[]\"", "\"news_img_list\":null");
                }
                NewsInfoObject newsInfoObject = JsonUtils.fromJson(response, NewsInfoObject.class);
                if (newsInfoObject != null && newsInfoObject.ret == 0) {
                    newsInfo = newsInfoObject.getInfo();
                    setupNewsList();
                } else {
                    Logger.info(newsInfoObject == null ? "response is null" : "ret is " + newsInfoObject.ret);
                    showErrorView();
                }
            }
        });
    }

    void showEmptyView() {
        statusLayout.showEmpty(R.drawable.image_no_data, "", "暂无获取到相关内容");
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        // A missing extra leaves newsId null, which loadNewsInfo handles the same way as an empty
        // id.
        newsId = getIntent().getStringExtra("news_id");
    }

    void showErrorView() {
        statusLayout.showError(R.drawable.image_service_exception, "",
                "网络出错了", "点击重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadNewsInfo();
                    }
                });
    }

    /**
     * Tapping the comment bar opens a top-level comment popup, which has no quoted comment id and
     * no reply nickname. Its listeners reload comments after posting and hide the keyboard after
     * closing.
     */
    void bindCommentEntry() {
        commentEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentPopupWindow windows = new CommentPopupWindow(ReadNewsActivity.this, newsId, null, null, commentDialogListener);
                windows.setOnDismissListener(dismissListener);
                windows.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

    }

    /**
     * Shared by every comment popup: once it closes, the soft keyboard is hidden 300 ms later
     * through the application's handler.
     */
    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            MobileApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MiscUtil.hideKeyboard(activity);
                }
            }, 300);
        }
    };

    CommentPopupWindow.OnCommentPostedListener commentDialogListener = new CommentPopupWindow.OnCommentPostedListener() {
        @Override
        public void onCommentPosted() {
            // The first page is reloaded and replaces the list, so the new comment appears. Before
            // setupNewsList has created the adapter, nothing is reloaded.
            if (commentAdapter != null) {
                loadComments(true);
            }
            MobileApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MiscUtil.hideKeyboard(activity);
                }
            }, 300);
        }
    };


    /**
     * Called by the page script when a picture is tapped. imgURLs is a JSON array of picture URLs
     * and sourceStr is the tapped index as text. Example: "2" with ["a","b","c"] opens the browser
     * at c. Bad JSON or an empty array does nothing; an index that does not parse falls back to 0.
     */
    @JavascriptInterface
    public void jsInvokeJavaShowImg(String sourceStr, String imgURLs) {
        Logger.debug(TAG, "被点击的图片地址为：" + imgURLs +
                "当前位置：" + sourceStr);
        if (TextUtils.isEmpty(imgURLs)) {
            Logger.warn("imgListJson is empty");
            return;
        }

        List<String> posterList = null;
        try {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            posterList = (List<String>) new GsonBuilder().create().fromJson(imgURLs, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (posterList == null || posterList.size() <= 0) {
            Logger.warn("posterList is null or posterList size is 0");
            return;
        }

        int index = 0;
        try {
            index = Integer.parseInt(sourceStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final List<String> finalPosterList = posterList;
        final int finallyIndex = index;
        // Bridge calls do not arrive on the UI thread, so the popup is posted to the list view
        // instead of being shown here.
        listView.post(new Runnable() {
            @Override
            public void run() {
                ImageBrowsePopupWindow windows = new ImageBrowsePopupWindow(ReadNewsActivity.this, finalPosterList, finallyIndex, 0);
                windows.showAtLocation((View) findViewById(R.id.readNewsViews), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }


    /**
     * Requests comment page pageIndex, 20 comments per page. It builds a two-level tree and hands
     * the top-level comments to the adapter, which replaces its list when dropPage is true and
     * appends otherwise. The loadingComments flag is cleared on success and on error, so a later
     * scroll can retry.
     */
    private void loadComments(boolean dropPage) {
        if (dropPage)
            pageIndex = 1;
        loadingComments = true;

        ApiManager.getInstance().getCommentList(newsId, pageIndex, 20, new ApiCallback<CommentListObject>() {
            @Override
            public void onSuccess(CommentListObject result) {
                loadingComments = false;
                commentListObject = result;
                List<CommentChild> listParents, listChilds;
                listParents = new ArrayList<>();
                listChilds = new ArrayList<>();
                if (commentListObject.getComment_list() != null && commentListObject.getComment_list().size() > 0) {
                    for (CommentListObject.CommentListItem listItem : commentListObject.getComment_list()) {
                        CommentChild commentChild = new CommentChild();
                        commentChild.setCommentInfo(listItem);
                        // A comment with no quoted id is top-level. One whose quoted id splits on
                        // "|" into exactly one part, such as "12", is a reply. A value like
                        // "12|34" splits into two parts and goes into neither list, so it is not
                        // shown.
                        if (TextUtils.isEmpty(listItem.getQuote_comment())) {
                            listParents.add(commentChild);
                            commentChild.setParent(null);
                        } else if (listItem.getQuote_comment().split("\\|").length == 1) {
                            listChilds.add(commentChild);
                        }
                    }

                    for (CommentChild child : listChilds) {
                        for (CommentChild parent : listParents) {
                            // Replies attach to the parent whose id is the quoted id. Replies
                            // whose parent isn't on this page are dropped.
                            if (child.getCommentInfo().answers(parent.getCommentInfo())) {
                                if (parent.getChildren() == null) {
                                    parent.setChildren(new ArrayList<CommentChild>());
                                }
                                parent.getChildren().add(child);
                                break;

                            }
                        }
                    }

                    commentAdapter.updateComments(listParents, dropPage);
                    // pageIndex advances only after a page that had comments, so an empty page is
                    // asked for again on the next scroll.
                    pageIndex++;

                    TextView commentCountTextView = (TextView) findViewById(R.id.input_comment);
                    // The input hint shows the number the next comment would get: a total of 7
                    // gives 8.
                    commentCountTextView.setText(String.format("发表第%s条评论", commentListObject.getTotal() + 1));

                    setRightText("" + commentListObject.getTotal() + "跟帖");
                } else {
                    // An empty or missing comment list changes only the footer text; the adapter,
                    // page index and counts are left as they were.
                    loadingFooter.setText("没有更多评论了");
                }
            }

            @Override
            public void onError(Throwable ex, int errorCode, String msg) {
                loadingComments = false;
            }
        });
    }

    /**
     * Adds the picture teaser in the plain-text path only when at least one 500x280 picture
     * exists. It shows the first picture and the picture count, and tapping it opens the picture
     * browser at index 0.
     */
    private void addPosterSection(ContentContainer sectionAdapter) {

        if (newsInfo.news_img_list == null) {
            return;
        }

        if (newsInfo.news_img_list.size() == 0) {
            return;
        }

        List<String> posterList = newsInfo.getNewsPosterListBySize("500x280");
        int size = posterList.size();
        if (size == 0) {
            Logger.warn(TAG, "not found poster size（500*280）");
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.news_detail_section_poster, listView, false);
        ImageView ivPoster = (ImageView) view.findViewById(R.id.news_img);
        ImageLoader.loadWithPlaceholder(this, posterList.get(0), R.drawable.bg_item, R.drawable.bg_item, ivPoster);
        TextView tvCount = (TextView) view.findViewById(R.id.news_count);
        tvCount.setText(String.format("共%s张图", size));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageBrowsePopupWindow windows = new ImageBrowsePopupWindow(ReadNewsActivity.this,
                        newsInfo.getNewsPosterListBySize("500x280"), 0, 0);
                windows.showAtLocation((View) findViewById(R.id.readNewsViews), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        sectionAdapter.addView(view);

    }

    /**
     * Asks for up to 5 recommendations for this article. When the recommend list is null nothing
     * changes; otherwise the adapter gets the response's total list. Errors are ignored, so the
     * section stays empty.
     */
    void loadRecommend(String newsId) {
        ApiManager.getInstance().getRecommendById(newsId, 5, "1", new ApiCallback<RecommendResponse>(RecommendResponse.class) {
            @Override
            public void onSuccess(RecommendResponse result) {
                if (result.getRecommendList() == null) {
                    return;
                }
                recommendAdapter.setItems(result.getTotalList());
            }

            @Override
            public void onError(Throwable ex, int errorCode, String msg) {

            }
        });
    }

    /**
     * Shares the title and the first 500x280 picture; with no such picture an empty image URL is
     * passed.
     */
    private void showShareDialog() {
        List<String> posterList = newsInfo.getNewsPosterListBySize("500x280");
        String liveImageUrl = posterList.size()>0 ? posterList.get(0) : "";
        PortalShareDialog shareDialog = PortalShareDialog.newInstance(newsInfo.getTitle(),liveImageUrl,
                newsId,newsInfo.getTitle(),liveImageUrl, 8);
        shareDialog.show(getSupportFragmentManager(), "PortalShareDialog");
    }

    /**
     * Builds the section stack in list order. Both paths add title, body, recommendations and a
     * praise bar, then the comment adapter and a loading footer. The WebView path hides the lower
     * views and leaves the data requests to onPageFinished; the plain path adds an ad footer and
     * starts the recommendation and comment requests at once. Either way, and also when newsInfo
     * is null, a view record with the current time in seconds is saved.
     */
    private void setupNewsList() {
        if (newsInfo != null) {
            // sectionAdapter is assigned before any section is added, because createPraiseView and
            // the comment adapter's notifyDataSetChanged read this field rather than a parameter.
            sectionAdapter = new ContentContainer();
            mTitleRightIcon.setVisibility(View.VISIBLE);
            addTitleSection(sectionAdapter);
            if (newsInfo.getType() == 0 || (!TextUtils.isEmpty(newsInfo.getContent())
                    && newsInfo.getContent().startsWith("<p") && newsInfo.getContent().endsWith("</p>"))) {

                addWebViewItem(sectionAdapter);

                extraViews.add(createSpaceView(sectionAdapter, 15));
                extraViews.add(createSectionHeader("相关推荐", sectionAdapter));
                extraViews.add(createSpaceView(sectionAdapter, 1));
                sectionAdapter.addAdapter(recommendAdapter = createRecommendAdapter());
                extraViews.add(createSpaceView(sectionAdapter, 15));
                extraViews.add(createPraiseView());

                sectionAdapter.addAdapter(commentAdapter = createCommentAdapter());
                listView.setAdapter(sectionAdapter);
                addLoadingFooter();
                extraViews.add(loadingFooter);
                // Everything after the body stays hidden until the WebView has received its
                // content, so the reader first sees only the title and the page.
                hideExtraViews(true);
            } else {
                addPosterSection(sectionAdapter);
                addContentSection(sectionAdapter);

                createSpaceView(sectionAdapter, 15);
                createSectionHeader("相关推荐", sectionAdapter);
                createSpaceView(sectionAdapter, 1);
                sectionAdapter.addAdapter(recommendAdapter = createRecommendAdapter());
                createSpaceView(sectionAdapter, 15);
                loadRecommend(newsId);

                createPraiseView();
                // The ad block is added as a ListView footer before setAdapter and before the
                // loading footer, so it sits above the loading footer and below the comments.
                createAdView(sectionAdapter, newsId);
                sectionAdapter.addAdapter(commentAdapter = createCommentAdapter());
                listView.setAdapter(sectionAdapter);
                addLoadingFooter();
                setLoadMoreListener();
                loadComments(true);
                hideLoading();
            }
        } else {
            Logger.info("mNewsInfo is null");
            showEmptyView();
        }

        dbHelper.getInstance(this).saveDataView(dbHelper.DataType.DataNews,
                "" + AppConfig.userId,
                newsId,
                System.currentTimeMillis() / 1000 + "");
    }

    /**
     * Adds the article praise bar to the container; it reads newsInfo through bindPraiseButtons,
     * so it must run after the article has been stored.
     */
    private View createPraiseView() {
        View header = LayoutInflater.from(this).inflate(R.layout.view_praise, listView, false);
        header.setBackgroundColor(Color.WHITE);

        bindPraiseButtons(header);
        sectionAdapter.addView(header);
        return header;
    }

    /**
     * The footer shows the load state: loadComments sets its "no more" text, and the scroll
     * listener sets the loading text again before each further page. It uses
     * AbsListView.LayoutParams because it is a direct list item.
     */
    private void addLoadingFooter() {
        loadingFooter = new TextView(listView.getContext());
        loadingFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(35)));
        loadingFooter.setGravity(Gravity.CENTER);
        loadingFooter.setText("评论加载中...");
        listView.addFooterView(loadingFooter);
    }

    /**
     * When the list stops scrolling and one of the last two rows is visible, the next comment page
     * loads, unless a page is still being fetched.
     */
    private void setLoadMoreListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes header and footer rows. Example: 30 rows with last visible
                    // position 28 gives 28 + 2 = 30 >= 30, so the next page loads; with last
                    // visible position 27 it does not.
                    if (!loadingComments && listView.getLastVisiblePosition() + 2 >= listView.getCount()) {
                        Logger.info("加载下一页");
                        loadingFooter.setText("评论加载中...");
                        loadComments(false);
                    }
                }
            }
        });
    }

    private void  hideExtraViews(boolean hide) {
        int visibility = hide ? View.GONE : View.VISIBLE;
        for (View view : extraViews) {
            view.setVisibility(visibility);
        }
    }

    /**
     * The last two flags are passed straight to WebViewActivity.startWithClose together with the
     * URL and an empty title.
     */
    private void openUrl(String url) {
        WebViewActivity.startWithClose(this, url, "", true, false);
    }

    private void showLoading() {
        statusLayout.showLoading();
    }

    private void hideLoading() {
        statusLayout.showContent();
    }


    /**
     * The recommendation list starts empty and is filled by loadRecommend. A tap starts the item
     * through ProgramLauncher, and when the launcher reports a stop the login dialog is shown.
     */
    private NewsListAdapter createRecommendAdapter() {
        NewsListAdapter adapter = new NewsListAdapter(this, new ArrayList<ProgramListObject.ProgramListItem>());
        adapter.setOnItemClickListener(new OnAdapterItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {
                ProgramListObject.ProgramListItem item = ((NewsListAdapter) adapter).getItem(position);

                if (item == null) {
                    return;
                }

                ProgramLauncher.createBuilder(ReadNewsActivity.this, item.getType(), item.getId()).
                        setActionParam(10).
                        setLabelParam(item.getTopLabel()).
                        setSeriesId(item.getSeries_id()).
                        setListener(new ProgramLauncher.Callback() {

                            @Override
                            public void onResult(int requestType, boolean stop) {
                                if (stop) {
                                    showLoginDialog();
                                }
                            }
                        }).
                        build().startPlayer();
            }
        });
        return adapter;
    }

    /**
     * The ListView's adapter is sectionAdapter, so changes inside this adapter appear only if the
     * container is notified too; the notifyDataSetChanged override below does that. The instance
     * is stored in the field here and returned, and setupNewsList stores it again.
     */
    private CommentAdapter createCommentAdapter() {
        commentAdapter = new CommentAdapter(this, newsId, new ArrayList<CommentChild>()) {
            @Override
            public void onReplyClick(CommentListObject.CommentListItem commentInfo) {
                // A reply popup carries the comment's id and nickname, so the posted text is sent
                // as an answer to that comment.
                CommentPopupWindow windows = new CommentPopupWindow(ReadNewsActivity.this, newsId, "" + commentInfo.getComment_id(), commentInfo.getNick_name(),
                        commentDialogListener);
                windows.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                windows.setOnDismissListener(dismissListener);
            }

            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                sectionAdapter.notifyDataSetChanged();
            }
        };
        // Handles taps inside a comment row. Up and down taps are refused with a toast when the
        // opposite vote is set. Otherwise they send a vote (state -1) or a cancel (state -2) and
        // change the stored record and count before the reply arrives. Example: record -1,
        // praise_num 4, tap up: request with -1, record 1, count 5. Tap up again: request with -2,
        // record -1, count 4.
        commentAdapter.setListener(new CommentAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(BaseAdapter adapter, View convertView, CommentAdapter.ViewHolder viewHolder, int position) {
                CommentChild commentChild = (CommentChild) adapter.getItem(position);
                int _record = commentChild.getCommentInfo().getMy_praise_record(); // 0:踩,1:赞,-1:没点过
                int targetType = 1;
                switch (convertView.getId()) {
                    case R.id.up_text: {
                        if (_record == 0){
                            ToastUtil.showToast("已点踩");
                            return;
                        }
                        // Maps the stored record to the request state: already up (1) means cancel
                        // (-2); no vote (-1) means vote (-1).
                        _record = _record == 1 ? -2 : -1;

                        submitCommentPraise(commentChild.getCommentInfo().getComment_id(), 1,targetType, _record,
                                viewHolder.praiseIcon, viewHolder.praiseText, viewHolder.degradeIcon, viewHolder.degradeText);
                        if(_record == -1) {
                            commentChild.getCommentInfo().setMy_praise_record(1);
                            commentChild.getCommentInfo().setPraise_num(commentChild.getCommentInfo().getPraise_num() + 1);
                        }
                        else {
                            commentChild.getCommentInfo().setMy_praise_record(-1);
                            commentChild.getCommentInfo().setPraise_num(commentChild.getCommentInfo().getPraise_num() - 1);
                        }
                        break;
                    }
                    // The text and the icon of one side share the same logic; the degrade side
                    // mirrors the praise side with record 0 and degrade_num.
                    case R.id.down_text: {
                        if (_record == 1){
                            ToastUtil.showToast("已点赞");
                            return;
                        }

                        _record = _record == 0 ? -2 : -1;
                        submitCommentPraise(commentChild.getCommentInfo().getComment_id(), 0,targetType, _record,
                                viewHolder.praiseIcon, viewHolder.praiseText, viewHolder.degradeIcon, viewHolder.degradeText);

                        if(_record == -1) {
                            commentChild.getCommentInfo().setMy_praise_record(0);
                            commentChild.getCommentInfo().setDegrade_num(commentChild.getCommentInfo().getDegrade_num() + 1);
                        }
                        else {
                            commentChild.getCommentInfo().setMy_praise_record(-1);
                            commentChild.getCommentInfo().setDegrade_num(commentChild.getCommentInfo().getDegrade_num() - 1);
                        }
                        break;
                    }
                    case R.id.up_icon: {
                        if (_record == 0){
                            ToastUtil.showToast("已点踩");
                            return;
                        }

                        _record = _record == 1 ? -2 : -1;

                        submitCommentPraise(commentChild.getCommentInfo().getComment_id(), 1,targetType, _record,
                                viewHolder.praiseIcon, viewHolder.praiseText, viewHolder.degradeIcon, viewHolder.degradeText);

                        if(_record == -1) {
                            commentChild.getCommentInfo().setMy_praise_record(1);
                            commentChild.getCommentInfo().setPraise_num(commentChild.getCommentInfo().getPraise_num() + 1);
                        }
                        else {
                            commentChild.getCommentInfo().setMy_praise_record(-1);
                            commentChild.getCommentInfo().setPraise_num(commentChild.getCommentInfo().getPraise_num() - 1);
                        }
                        break;
                    }
                    case R.id.down_icon: {
                        if (_record == 1){
                            ToastUtil.showToast("已点赞");
                            return;
                        }

                        _record = _record == 0 ? -2 : -1;

                        submitCommentPraise(commentChild.getCommentInfo().getComment_id(), 0,targetType, _record,
                                viewHolder.praiseIcon, viewHolder.praiseText, viewHolder.degradeIcon, viewHolder.degradeText);

                        if(_record == -1) {
                            commentChild.getCommentInfo().setMy_praise_record(0);
                            commentChild.getCommentInfo().setDegrade_num(commentChild.getCommentInfo().getDegrade_num() + 1);
                        }
                        else {
                            commentChild.getCommentInfo().setMy_praise_record(-1);
                            commentChild.getCommentInfo().setDegrade_num(commentChild.getCommentInfo().getDegrade_num() - 1);
                        }
                        break;
                    }
                    // Tapping the row body opens a reply to that comment and returns before the
                    // refresh, because no vote data changed.
                    case R.id.linear: {
                        CommentPopupWindow windows = new CommentPopupWindow(ReadNewsActivity.this, newsId, "" + commentChild.getCommentInfo().getComment_id(),
                                commentChild.getCommentInfo().getNick_name(), commentDialogListener);
                        windows.setOnDismissListener(dismissListener);
                        windows.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        return;
                    }
                    default:
                        return;
                }
                // Redraws the rows from the changed records and counts; through the override above
                // this also refreshes the container.
                commentAdapter.notifyDataSetChanged();
            }
        });

        return commentAdapter;
    }

    // 将QQ分享结果交给腾讯SDK处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "onActivityResult");

        // Only results with these two request codes are forwarded to the Tencent SDK, with a
        // QQShareUiListener; every result still reaches the base class afterwards.
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new QQShareUiListener());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The extra defaults to true, so only a launch that sets it to false goes back by starting
        // MainActivity in a cleared task with a fade, instead of a normal back step.
        if (!getIntent().getBooleanExtra("EXTRA_FROM_HOME", true)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is removed from its parent row before stopLoading and destroy, so the list
        // no longer holds a view that is being destroyed.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the enter call in onResume, so each visible period of the screen is reported
        // as one enter and one exit for this id. The replies are only logged.
        ApiManager.getInstance().exitProgram(newsId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.info(TAG, "setProgramExit:" + response);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApiManager.getInstance().enterProgram(newsId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.info(TAG, "setProgramEnter:" + response);
            }
        });
    }
}
