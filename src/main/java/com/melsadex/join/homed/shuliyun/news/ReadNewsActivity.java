/*
 * Shows one news article, chosen by the "news_id" intent extra, as a single scrolling list. The
 * list holds the title, images, body, recommended items, a praise bar, paged comments with their
 * replies, and an ad footer. loadNewsInfo drives the whole flow. On a good response it builds a
 * fresh HeaderListAdapter and chains the header views with the two inner adapters,
 * RecommendAdapter and CommentAdapter, in a fixed order. It then starts the recommendation, ad and
 * first comment-page requests. Comment paging shares page and loadingComments with the scroll
 * listener. Praise state lives in newsInfo for the article and in each CommentChild for comments.
 * The handler's message 1 redraws both adapters after reply lists change, and a posted comment
 * reloads comments from page one.
 */
package com.melsadex.join.homed.shuliyun.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.http.ResponseCallback;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader;
import cn.melsadex.android.widget.BaseListAdapter;
import cn.melsadex.android.widget.HeaderListAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.util.NetworkUtil;
import com.melsadex.join.homed.util.TimeFormatter;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.entity.NewsInfoObject;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.helper.ApiClient;
import com.melsadex.join.homed.helper.AppInstallChecker;
import com.melsadex.join.homed.helper.ToastUtil;
import com.melsadex.join.homed.shuliyun.BaseActivity;
import com.melsadex.join.homed.shuliyun.ChangeInfoActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.launcher.PlayerLauncher;
import com.melsadex.join.homed.shuliyun.widget.AdImageSwitcher;
import com.melsadex.join.homed.shuliyun.widget.ImagePickerPopup;
import com.melsadex.join.homed.shuliyun.widget.PageStateLayout;
import com.melsadex.join.homed.shuliyun.widget.RatioImageView;
import com.melsadex.join.homed.shuliyun.widget.RoundImageView;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadNewsActivity extends BaseActivity
{
    /**
     * Log tag for this screen; the praise callbacks log with TAG + "content" as their tag.
     */
    public static String TAG = ReadNewsActivity.class.getSimpleName();
    /**
     * Hosts the whole page; loadNewsInfo gives it a new adapter and footers on every successful
     * load.
     */
    HFreeListView listView;

    /**
     * Set only after a successful info response. setPraise, initPraiseButtons and the header
     * builders dereference it, so they run only from inside that response.
     */
    private NewsInfoObject.NewsInfo newsInfo;

    /**
     * Rebuilt on every successful load. The handler notifies it, and message 1 is only sent from
     * CommentAdapter rows, which exist only after this adapter is built.
     */
    HeaderListAdapter headerAdapter;

    /**
     * Created and assigned inside loadNewsInfo just before loadRecommend, which fills it.
     */
    RecommendAdapter recommendAdapter;

    /**
     * Last parsed comment page; loadComments reads its total for the comment counters.
     */
    CommentListObject commentData;

    /**
     * Null until the first successful article load; commentCallback checks for null before
     * reloading comments.
     */
    private CommentAdapter commentAdapter;

    /**
     * Stays empty when the intent has no extra; loadNewsInfo then shows the no-data state and
     * sends no request.
     */
    private String newsId = "";
    /**
     * The four praise-bar views are bound by initPraiseButtons and updated by setPraise's response
     * handlers.
     */
    TextView upIcon;
    TextView upText;
    TextView downIcon;
    TextView downText;
    /**
     * Created in loadNewsInfo; loadComments and the scroll listener switch its text between
     * loading and end-of-list.
     */
    TextView footerText;
    PageStateLayout pageStateLayout;
    TextView commentCountView;
    TextView reloadButton;

    private View commentPopView;

    /**
     * Next 1-based comment page to request. It advances only when a page returns items, so an
     * empty or missing response retries the same page on the next scroll.
     */
    int page = 1;

    /**
     * Keeps the scroll listener from starting a second comment fetch while one is pending. It is
     * cleared as soon as the response listener runs, whatever the content.
     */
    boolean loadingComments = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readnews);
        // Must be read before initViews, because initViews calls loadNewsInfo, which needs the id.
        newsId = getIntent().getStringExtra("news_id");
        initViews();
    }

    /**
     * Rows for recommended items, placed inside headerAdapter under the recommend section header;
     * it starts empty and loadRecommend fills it.
     */
    class RecommendAdapter extends BaseListAdapter<RecommendData.RecommendInfo> {
        public RecommendAdapter(Context context, List<RecommendData.RecommendInfo> objects) {
            super(context, 0, objects);
        }

        /**
         * Replaces all rows at once, so a repeated loadRecommend response does not stack duplicate
         * items.
         */
        public void replaceItems(List<RecommendData.RecommendInfo> objects) {
            clear();
            addAll(objects);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Inflates a row only when there is no recycled view; otherwise it reuses the
            // ViewHolder stored in the view's tag.
            final RecommendData.RecommendInfo info = getItem(position);
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_news1, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.img);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.source = (TextView) view.findViewById(R.id.source);
                holder.commentCount = (TextView) view.findViewById(R.id.comment_count);
                holder.subjectFlag = (ImageView) view.findViewById(R.id.subject_flag);
                holder.playbackCorner = view.findViewById(R.id.playback_corner);
                holder.vipText = view.findViewById(R.id.vip_text);

                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }
            // An item with is_purchased 0 shows the VIP text and never the playback corner. A
            // purchased item shows the corner only for type 4 or when its lookback-corner flag is
            // set.
            if(info.getIs_purchased() == 0) {
                holder.vipText.setVisibility(View.VISIBLE);
                holder.playbackCorner.setVisibility(View.GONE);
            }
            else {
                holder.vipText.setVisibility(View.GONE);
                if (info.getType() == 4 || info.isAddLookbackCorner()) {//是否是回看
                    holder.playbackCorner.setVisibility(View.VISIBLE);
                } else {
                    holder.playbackCorner.setVisibility(View.GONE);
                }
            }
            // getPoster_list() is dereferenced without a check, so every item must carry a poster
            // list; the image is only requested when that list has a URL.
            if (info.getPoster_list().getPostUrl() != null) {
                ImageLoader.getInstance(holder.image.getContext()).displayImage(info.getPoster_list().getPostUrl(), holder.image);
            }
            holder.name.setText(info.getName());
            // Source and formatted release time share one line, separated by four spaces.
            holder.source.setText(info.getSource() + "    " + AppInstallChecker.formatTime(info.getRelease_time()));
            holder.commentCount.setText(info.getComment_num() + "评论");

            // The title color marks read state. If the local dbHelper store has no record for this
            // user and item id, the title uses color_1; any stored record gives color_8.
            // loadNewsInfo writes these records after each successful article load.
            if(dbHelper.getInstance(ReadNewsActivity.this).query(dbHelper.DataType.DataNews, "" + AppConfig.userId, info.getId()) ==null) {
                holder.name.setTextColor(getResources().getColor(R.color.color_1));
            }
            else {
                holder.name.setTextColor(getResources().getColor(R.color.color_8));
            }
            // The subject flag is shown only for type 21 and explicitly hidden otherwise, because
            // recycled rows keep the flag's old visibility.
            if(info.getType() == 21){ // 专题
                holder.subjectFlag.setVisibility(View.VISIBLE);
            }else{
                holder.subjectFlag.setVisibility(View.GONE);
            }


            // On tap, the subject id comes from the first label's top label, or stays empty if
            // either is missing. The item then opens through PlayerLauncher with play time 10 and
            // its series id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String subjectId = "";
                    if(info.getLabel_list() != null && info.getLabel_list().size() > 0) {
                        if(info.getLabel_list().get(0).getToplabel() != null) {
                            subjectId = info.getLabel_list().get(0).getToplabel().getId();
                        }
                    }
                    new PlayerLauncher.Builder(ReadNewsActivity.this, info.getType(), info.getId())
                            .setPlayTime(10L)
                            .setSubjectId(subjectId)
                            .setSeriesId(info.getSeries_id())
                            .setActionListener(new PlayerLauncher.ActionListener()
                            {
                                @Override
                                public void onAction(int action, boolean result) {
                                    // Only a true result reaches onActionSucceeded; a false result
                                    // is ignored.
                                    if(result) {
                                        onActionSucceeded();
                                    }
                                }
                            })
                            .build()
                            .launch();
                }
            });
            return view;
        }

        /**
         * Views of one recommend row, cached in the row's tag so rebinding skips findViewById.
         */
        class ViewHolder {
            ImageView image;
            TextView name;
            TextView source;
            TextView commentCount;
            ImageView subjectFlag;
            View playbackCorner;
            View vipText;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports leaving the article. Together with setProgramEnter in onResume, these calls
        // bracket the time the screen is in the foreground. Responses are only logged.
        ApiClient.getInstance().setProgramExit(newsId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                Log.d(TAG, "setProgramExit:" + content);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports entering the article every time the screen resumes, including the first show
        // after onCreate.
        ApiClient.getInstance().setProgramEnter(newsId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                Log.d(TAG, "setProgramEnter:" + content);
            }
        });
    }

    /**
     * Rows for top-level comments. Each CommentChild carries replies in two forms: getChildren(),
     * built by loadComments from the same page, and childComments, filled by the show-more
     * request. isAnnualLoadingFinished decides which form a row draws.
     */
    class CommentAdapter extends BaseListAdapter<CommentChild> {
        public CommentAdapter(Context context, List<CommentChild> objects) {
            super(context, 0, objects);
        }

        /**
         * Returns the commenter name in the theme color. If quote_comment matches a comment id in
         * childComments, it appends a black reply word and the quoted author's name, with guest_
         * names replaced by the guest label. Example: A quoting id 7, where childComments has id 7
         * by B, renders as A, reply, B. An empty quote or no match gives the name alone.
         */
        private CharSequence formatReplyName(final String comment_name, String quote_comment, CommentChild commentChild){
            if(TextUtils.isEmpty(quote_comment)) {
                return Html.fromHtml("<font color='" + getResources().getColor(AppConfig.themeColor) + "'>" + comment_name+"</font>");
            }
            // Reached only from the expanded reply list, where childComments has already been set
            // by the show-more request.
            for(CommentListObject.CommentListItem itme : commentChild.childComments) {
                if(itme.getComment_id().equals(quote_comment)) {
                    final String dst_name = itme.getNick_name().startsWith("guest_") ? "游客" : itme.getNick_name();
                    return Html.fromHtml("<font color='" + getResources().getColor(AppConfig.themeColor) + "'>" + comment_name+"</font>"+
                            "<font color='#000000'>回复</font>"+
                            "<font color='" + getResources().getColor(AppConfig.themeColor) + "'>" + dst_name + "</font>");
                }
            }
            return Html.fromHtml("<font color='" + getResources().getColor(AppConfig.themeColor) + "'>" + comment_name+"</font>");
        }

        /**
         * Fills replyLayout for one row. The expanded form (commentList true) draws every item in
         * childComments. The collapsed form draws only the first getChildren() entry as a preview.
         * Both forms need a non-empty getChildren(); without it the layout is hidden and the
         * bottom padding removed.
         */
        private void bindReplies(CommentViewHolder holder, CommentChild commentChild, boolean commentList) {
            if (commentChild.getChildren() != null && commentChild.getChildren().size() > 0) {
                // Adds 10dp of bottom padding under the reply block so it is set apart from the
                // next row.
                holder.container.setPadding(0, 0, 0, (int) AppConfig.dp2px(10.0f));
                // Needed because rows are recycled; without it, replies from the comment the view
                // showed earlier would remain and new ones would stack below them.
                holder.replyLayout.removeAllViews();
                holder.replyLayout.setVisibility(View.VISIBLE);
                if(commentList) {
                    for (CommentListObject.CommentListItem subCommentItem : commentChild.childComments) {
                        // The flag passed on is inverted (false here), so inflateReplyItem
                        // rewrites each expanded reply's name into the "A reply B" form.
                        addReplyView(holder.replyLayout, subCommentItem, !commentList, commentChild);
                    }
                }
                else {
                    if (commentChild.getChildren() != null && commentChild.getChildren().size() > 0) {
                        CommentChild item = commentChild.getChildren().get(0);
                        // This expression is always true in this branch, so the collapsed preview
                        // shows a plain name.
                        addReplyView(holder.replyLayout, item.getCommentInfo(), commentList?false:true, commentChild);
                    }
                }
            } else {
                holder.replyLayout.setVisibility(View.GONE);
                holder.container.setPadding(0, 0, 0, 0);
            }
        }

        /**
         * Skips a null item, for example a child whose getCommentInfo() returned null.
         */
        private void addReplyView(LinearLayout container, final CommentListObject.CommentListItem subCommentItem, boolean commentList, CommentChild commentChild) {
            if (subCommentItem != null) {
                inflateReplyItem(container, subCommentItem, commentList, commentChild);
            }
        }

        /**
         * Inflates one reply row with name, formatted time and text, adds it to container, and
         * enables replying to it when its quote_comment passes the test below. commentList false
         * means the expanded list, where names go through formatReplyName.
         */
        void inflateReplyItem(LinearLayout container, final CommentListObject.CommentListItem item, boolean commentList, CommentChild commentChild) {
            View view = LayoutInflater.from(ReadNewsActivity.this).inflate(R.layout.replycommentview, container, false);
            TextView replyIcon = (TextView) view.findViewById(R.id.reply_icon);
            IconFontHelper.setIconFont(replyIcon);
            TextView name = (TextView) view.findViewById(R.id.reply_text1);
            TextView time = ((TextView) view.findViewById(R.id.reply_text4));
            // With an empty nickname the name view keeps the layout's default text.
            if (!TextUtils.isEmpty(item.getNick_name()))
            {
                name.setText(item.getNick_name().startsWith("guest_") ?"游客" : item.getNick_name());
                if(!commentList) {
                    name.setText(formatReplyName(name.getText().toString(), item.getQuote_comment(), commentChild));
                }
            }
            time.setText(TimeFormatter.format(item.getTime()));
            ((TextView) view.findViewById(R.id.reply_content)).setText(item.getComment());
            // Tapping opens CommentInputPopup aimed at this reply's id and nickname; after a post,
            // commentCallback reloads comments from page one.
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentInputPopup commentPopup = new CommentInputPopup(ReadNewsActivity.this, newsId, item.getComment_id()+"", item.getNick_name(), commentCallback);
                    commentPopup.showAtLocation(findViewById(R.id.readNewsViews), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            };
            // && binds tighter than ||, so an empty quote_comment enables reply-on-tap in either
            // mode. In the commentList branch a null quote_comment enables it too.
            if(commentList && (item.getQuote_comment() == null || item.getQuote_comment().split("\\|").length == 1)
                    || !commentList && item.getQuote_comment() == null
                    || item.getQuote_comment().equals("")) {
                // Only rows that pass the test get the tap listener and a visible reply icon.
                // Example in the commentList branch: quote "5" splits into 1 part and passes;
                // "5|9" splits into 2 parts and fails.
                view.findViewById(R.id.linear_content).setOnClickListener(l);
                replyIcon.setVisibility(View.VISIBLE);
            }
            else {
                replyIcon.setVisibility(View.GONE);
            }
            container.addView(view);
        }

        /**
         * With clear true the rows are replaced (page one); with clear false the new page is
         * appended to the existing rows.
         */
        public void updateComments(List<CommentChild> moreItems, boolean clear) {
            if (clear) {
                clear();
            }
            addAll(moreItems);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            CommentViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_comment, parent, false);
                holder = new CommentViewHolder();
                holder.container = (LinearLayout) view.findViewById(R.id.linear);
                holder.avatar = (RoundImageView) view.findViewById(R.id.comment_read_img);
                holder.contentText = (TextView) view.findViewById(R.id.comment_read_content);
                holder.labelText = (TextView) view.findViewById(R.id.comment_read_label);
                holder.dateText = (TextView) view.findViewById(R.id.comment_date);
                holder.replyIcon = (TextView) view.findViewById(R.id.reply_icon);
                IconFontHelper.setIconFont(holder.replyIcon);
                holder.replyLayout = (LinearLayout) view.findViewById(R.id.commentView);
                holder.contentLayout = (LinearLayout) view.findViewById(R.id.linear_content);
                holder.showMoreButton = (TextView) view.findViewById(R.id.btn_show);
                // Set once on inflate, because recycled views keep the white background.
                holder.container.setBackgroundColor(Color.WHITE);
                holder.upIcon = (TextView) view.findViewById(R.id.up_icon);
                holder.downIcon = (TextView) view.findViewById(R.id.down_icon);
                IconFontHelper.setIconFont(holder.upIcon);
                IconFontHelper.setIconFont(holder.downIcon);
                holder.upText = (TextView) view.findViewById(R.id.up_text);
                holder.downText = (TextView) view.findViewById(R.id.down_text);
                view.setTag(holder);
            } else {
                holder = (CommentViewHolder) view.getTag();
            }
            final CommentChild comment = getItem(position);
            // Refreshed on every bind so the holder's praise handler acts on the comment this
            // recycled view now shows.
            holder.commentChild = comment;
            holder.upText.setText(comment.getCommentInfo().getPraise_num() + "");
            holder.downText.setText(comment.getCommentInfo().getDegrade_num() + "");
            // Record -1 means no vote, 1 a praise, 0 a degrade, matching what the praise handlers
            // store. Any other value leaves the icon colors unchanged.
            switch (comment.getCommentInfo().getMy_praise_record()) {
                case -1:
                    holder.setPraiseState(false, false);
                    break;
                case 0:
                    holder.setPraiseState(false, true);
                    break;
                case 1:
                    holder.setPraiseState(true, false);
                    break;
                default:
                    break;
            }
            holder.contentText.setText(comment.getCommentInfo().getComment());
            // Nicknames starting with guest_ are shown as the guest label instead.
            if (!TextUtils.isEmpty(comment.getCommentInfo().getNick_name()))
                holder.labelText.setText(comment.getCommentInfo().getNick_name().startsWith("guest_") ?"游客" : comment.getCommentInfo().getNick_name());
            holder.dateText.setText(TimeFormatter.format(comment.getCommentInfo().getTime()));
            // The avatar is requested only when an icon URL is present.
            if (!TextUtils.isEmpty(comment.getCommentInfo().geticon())) {
                ImageLoader.getInstance(holder.avatar.getContext()).displayImage(comment.getCommentInfo().geticon(), holder.avatar);
            }
            // The button and reply block appear only when this page attached at least one reply.
            // The expanded state labels the button as collapse; the collapsed state labels it as
            // view all replies.
            if (comment.getChildren() != null && comment.getChildren().size() >= 1) {
                holder.showMoreButton.setVisibility(View.VISIBLE);
                holder.replyLayout.setVisibility(View.VISIBLE);
                if(comment.isAnnualLoadingFinished) {
                    bindReplies(holder, comment, true);
                    holder.showMoreButton.setText("点击收起");
                }
                else {
                    bindReplies(holder, comment, false);
                    holder.showMoreButton.setText("查看全部回复");
                }
            } else {
                holder.replyLayout.setVisibility(View.GONE);
                holder.showMoreButton.setVisibility(View.GONE);
            }
            // Final copy for the listener below, which hides the button once the request starts.
            final CommentViewHolder finalHolder = holder;
            holder.showMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapsing is local: clearing the flag and posting message 1 redraws the row
                    // with the one-reply preview, and childComments is kept.
                    if(comment.isAnnualLoadingFinished) {
                        comment.isAnnualLoadingFinished = false;
                        handler.sendEmptyMessage(1);
                    }
                    else {
                        // Expanding fetches all replies of this comment. A non-empty list is
                        // reversed, stored in childComments and marked expanded, and message 1 is
                        // posted 200 ms later to redraw. Example: a response [a, b, c] is drawn as
                        // c, b, a.
                        ApiClient.getInstance().getReplyComments(ReadNewsActivity.this, newsId, comment.getCommentInfo().getComment_id(), new ResponseCallback() {
                            @Override
                            public void onSuccess(int code, String content) {
                                System.err.println("-----------content:" + content);
                                if (content != null) {
                                    Gson gson = new GsonBuilder().create();
                                    CommentListObject dataBeans = gson.fromJson(content, CommentListObject.class);
                                    // The cast relies on Gson building List fields as ArrayList.
                                    ArrayList<CommentListObject.CommentListItem> comments = (ArrayList<CommentListObject.CommentListItem>) dataBeans.getComment_list();
                                    if (comments != null && comments.size() > 0) {
                                        comment.isAnnualLoadingFinished = true;
                                        Collections.reverse(comments);
                                        comment.childComments = comments;
                                        handler.sendEmptyMessageDelayed(1, 200);
                                    } else {
                                        // An empty list with the network up still marks the row
                                        // expanded, which shows on its next bind. Without a
                                        // network the flag stays false, so a later tap tries
                                        // again.
                                        if(NetworkUtil.isNetworkAvailable(ReadNewsActivity.this)) {
                                            ToastUtil.show(Gravity.CENTER, ReadNewsActivity.this, "没有更多了!");
                                            comment.isAnnualLoadingFinished = true;
                                        }
                                        else {
                                            ToastUtil.show(Gravity.CENTER, ReadNewsActivity.this, getResources().getString(R.string.network_disconnection));
                                        }
                                    }
                                }
                                super.onSuccess(code, content);
                            }

                            @Override
                            public void onFailure(Throwable t, String strMsg) {
                                if(NetworkUtil.isNetworkAvailable(ReadNewsActivity.this)) {
                                    ToastUtil.show(Gravity.CENTER, ReadNewsActivity.this, getResources().getString(R.string.service_exception));
                                }
                                else {
                                    ToastUtil.show(Gravity.CENTER, ReadNewsActivity.this, getResources().getString(R.string.network_disconnection));
                                }
                                super.onFailure(t, strMsg);
                            }
                        });
                        // Hides the button at once so the request is not repeated while it is
                        // pending; the next getView for this row shows it again.
                        finalHolder.showMoreButton.setVisibility(View.GONE);
                    }
                }
            });
            // Tapping the comment body opens the reply popup aimed at this top-level comment.
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentInputPopup commentPopup = new CommentInputPopup(ReadNewsActivity.this, newsId, comment.getCommentInfo().getComment_id()+"", comment.getCommentInfo().getNick_name(), commentCallback);
                    commentPopup.showAtLocation(findViewById(R.id.readNewsViews), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            };
            holder.contentLayout.setOnClickListener(l);
            // The holder itself listens to all four vote views and resolves the side by view id.
            holder.downIcon.setOnClickListener(holder);
            holder.upText.setOnClickListener(holder);
            holder.upIcon.setOnClickListener(holder);
            holder.downText.setOnClickListener(holder);

            return view;
        }

        /**
         * Cached views of one comment row. It also handles vote taps against commentChild, the
         * comment currently bound to the row.
         */
        class CommentViewHolder implements View.OnClickListener {
            LinearLayout container;
            RoundImageView avatar;
            TextView replyIcon;
            TextView contentText;
            TextView labelText;
            TextView dateText;
            LinearLayout replyLayout;
            LinearLayout contentLayout;
            TextView showMoreButton;
            TextView upIcon;
            TextView upText;
            TextView downIcon;
            TextView downText;
            CommentChild commentChild;

            /**
             * The active side uses the theme color and the inactive side gray; both count texts
             * are always gray.
             */
            public void setPraiseState(boolean isPraise, boolean isDegrade) {
                if (isPraise) {
                    upIcon.setTextColor(getResources().getColor(AppConfig.themeColor));
                } else {
                    upIcon.setTextColor(Color.parseColor("#929292"));
                }
                if (isDegrade) {
                    downIcon.setTextColor(getResources().getColor(AppConfig.themeColor));
                } else {
                    downIcon.setTextColor(Color.parseColor("#929292"));
                }
                upText.setTextColor(Color.parseColor("#929292"));
                downText.setTextColor(Color.parseColor("#929292"));
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.up_text:
                    case R.id.up_icon: // 点赞
                    {
                        if (commentChild.getCommentInfo().getMy_praise_record() == -1) {
                            // On ret 0, both counts come from the response, the up icon is
                            // colored, and record 1 is stored locally so a later rebind keeps the
                            // state.
                            ApiClient.getInstance().praiseComment(commentChild.getCommentInfo().getComment_id(), newsId, 1, 1, new JSONApiHelper.StringResponseListener() {
                                @Override
                                public void onResponse(final String content) {
                                    if (content != null) {
                                        Log.d(TAG + "content", content);
                                        JSONObject json = null;
                                        try {
                                            json = new JSONObject(content);
                                            int ret = json.getInt("ret");
                                            if (ret == 0) {
                                                upText.setText(json.getInt("praise_num") + "");
                                                downText.setText(json.getInt("degrade_num") + "");
                                                upIcon.setTextColor(Color.parseColor("#BB1211"));
                                                commentChild.getCommentInfo().setMy_praise_record(1);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                        else if (commentChild.getCommentInfo().getMy_praise_record() == 1){
                            // The comment is already praised, so tapping up again withdraws the
                            // praise.
                            praiseReply(this);
                        }
                        else if(commentChild.getCommentInfo().getMy_praise_record() == 0) {
                            ToastUtil.show(Gravity.CENTER, ReadNewsActivity.this,"已经点踩");
                        }
                    }
                    break;
                    case R.id.down_text:
                    case R.id.down_icon: {
                        if (commentChild.getCommentInfo().getMy_praise_record() == -1) {//如果原来未赞踩
                            // Same flow as the up case, but sends 0 and stores record 0 on ret 0.
                            ApiClient.getInstance().praiseComment(commentChild.getCommentInfo().getComment_id(), newsId, 0, 1, new JSONApiHelper.StringResponseListener() {
                                @Override
                                public void onResponse(final String content) {
                                    if (content != null) {
                                        Log.d(TAG + "content", content);
                                        JSONObject json = null;
                                        try {
                                            json = new JSONObject(content);
                                            int ret = json.getInt("ret");
                                            if (ret == 0) {
                                                upText.setText(json.getInt("praise_num") + "");
                                                downText.setText(json.getInt("degrade_num") + "");
                                                downIcon.setTextColor(Color.parseColor("#BB1211"));
                                                commentChild.getCommentInfo().setMy_praise_record(0);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                        else if(commentChild.getCommentInfo().getMy_praise_record() == 0) {
                            // The comment is already degraded, so tapping down again withdraws the
                            // degrade.
                            praiseReply(this);
                        }
                        else if(commentChild.getCommentInfo().getMy_praise_record() == 1) {
                            ToastUtil.show(Gravity.CENTER, ReadNewsActivity.this,"已经点赞");
                        }
                    }
                    break;
                }
            }

            // Withdraws this comment's existing praise or degrade
            private void praiseReply(final CommentViewHolder holder) {
                // One cancel request serves both sides. On ret 0 it resets both icons to a darker
                // gray, updates both counts and stores record -1. Two specific ret codes are only
                // printed.
                ApiClient.getInstance().cancelCommentPraise(commentChild.getCommentInfo().getComment_id(), newsId, 1, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(final String content) {
                        if (content != null) {
                            Log.d(TAG + "content", content);
                            JSONObject json = null;
                            try {
                                json = new JSONObject(content);
                                int ret = json.getInt("ret");
                                if (ret == 9021 || ret == 9022) {
                                    System.out.println("退出登录：" + "    setPraise");
                                } else if (ret == 0) {
                                    holder.upText.setText(json.getInt("praise_num") + "");
                                    holder.upIcon.setTextColor(Color.parseColor("#595959"));
                                    holder.downIcon.setTextColor(Color.parseColor("#595959"));
                                    holder.downText.setText(json.getInt("degrade_num") + "");
                                    holder.commentChild.getCommentInfo().setMy_praise_record(-1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Toggles the article's own vote. praiseStatus starts from newsInfo's record. Choosing the
     * side already voted turns it into -2, which sends a cancel. Choosing the other side shows a
     * toast and returns. Traces: record 1 with praise 1 gives -2 and a cancel; record -1 with
     * praise 0 sends a degrade; record 0 with praise 1 only shows a toast.
     */
    private void setPraise(final String programId, final int praise) {
        int praiseStatus = newsInfo.getMy_praise_record();
        if(praiseStatus == 1) {
            //已经赞了
            if (praise == 1) {
                praiseStatus = -2;
            }
            else {
                Toast.makeText(this, "已经点赞", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // After a change to -2 none of the later checks match again, so at most one request is
        // sent per tap.
        if(praiseStatus == 0) { //有踩
            if (praise == 0) {
                praiseStatus = -2;
            }
            else {
                Toast.makeText(this, "已经点踩", Toast.LENGTH_SHORT).show();
                return ;
            }
        }
        if(praiseStatus == -1) { //无任何操作
            // Sends the access token, the article id and praise as "1" or "0" to the score/praise
            // endpoint.
            String mainUrl = AppConfig.serverUrl + "score/praise";
            RequestParams params = new RequestParams();
            params.put("accesstoken", AppConfig.accessToken);
            params.put("id", programId);
            params.put("praise", praise + "");

            JSONApiHelper.callJSONAPI(MobileApplication.application, JSONApiHelper.CallbackType.ForceUpdate, mainUrl, params, new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String content) {
                    if (content != null) {
                        Log.d(TAG + "content", content);
                        JSONObject json = null;
                        try {
                            json = new JSONObject(content);
                            int ret = json.getInt("ret");
                            if (ret == 9021 || ret == 9022) {
                                System.out.println("退出登录：" + "    setPraise");
                            } else if (ret == 0) {
                                // Only the tapped side's icon and count change; the other count is
                                // left as displayed.
                                if (praise == 1) {
                                    // 发起的为点赞
                                    upIcon.setText(getResources().getString(R.string.icon_detail_up_selected));
                                    upIcon.setTextColor(getResources().getColor(AppConfig.themeColor));
                                    upText.setText(json.getInt("praise_num") + "");
                                } else if (praise == 0) {
                                    // 点踩
                                    downIcon.setText(getResources().getString(R.string.icon_detail_down_selected));
                                    downIcon.setTextColor(getResources().getColor(AppConfig.themeColor));
                                    downText.setText(json.getInt("degrade_num") + "");
                                }
                                // Stores the tapped side (1 or 0) as the new record, matching the
                                // codes read by the branches above.
                                newsInfo.setMy_praise_record(praise);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        else if(praiseStatus == -2) { //撤销原来的赞踩
            // Cancel request with flag "0". It is reached only when the tapped side equals the
            // current vote.
            String mainUrl = AppConfig.serverUrl + "score/cancel_praise";
            RequestParams params = new RequestParams();
            params.put("accesstoken", AppConfig.accessToken);
            params.put("id", programId);
            params.put("flag", "0");

            JSONApiHelper.callJSONAPI(MobileApplication.application, JSONApiHelper.CallbackType.ForceUpdate, mainUrl, params, new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String content) {
                    if (content != null) {
                        Log.d(TAG + "content", content);
                        JSONObject json = null;
                        try {
                            json = new JSONObject(content);
                            int ret = json.getInt("ret");
                            if (ret == 9021 || ret == 9022) {
                                System.out.println("退出登录：" + "    setPraise");
                            } else if (ret == 0) {
                                // praise still names the tapped side, which is also the side being
                                // cancelled, so only that side is reset to the unselected icon in
                                // black.
                                if (praise == 1) {
                                    // 发起的为点赞
                                    upIcon.setText(getResources().getString(R.string.icon_detail_up_unselected));
                                    upIcon.setTextColor(getResources().getColor(R.color.black));
                                    upText.setText(json.getInt("praise_num") + "");
                                } else if (praise == 0) {
                                    // 点踩
                                    downIcon.setText(getResources().getString(R.string.icon_detail_down_unselected));
                                    downIcon.setTextColor(getResources().getColor(R.color.black));
                                    downText.setText(json.getInt("degrade_num") + "");
                                }
                                // Back to -1, so the next tap on either side sends a fresh vote.
                                newsInfo.setMy_praise_record(-1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }
    }

    /**
     * Fetches one page of 10 comments with asc=0 and splits it. Items with an empty quote_comment
     * become top-level rows. Items whose quote_comment holds exactly one id become replies. Items
     * quoting more ids are dropped. Example: "" makes a top-level row, "12" a reply to 12, and
     * "12|40" is dropped.
     */
    private void loadComments(final boolean clear) {
        // clear restarts from page one; otherwise the stored next page is requested.
        page = clear?1:page;
        loadingComments = true;
        // The query is built by string concatenation, so the token and id are sent exactly as
        // stored.
        String mainUrl = AppConfig.serverUrl + "score/get_history_comment?accesstoken=" + AppConfig.accessToken + "&id=" + newsId + "&deleteflag=2&pageidx=" + page + "&pagenum=10&asc=0";
        JSONApiHelper.callJSONAPI(MobileApplication.application, JSONApiHelper.CallbackType.ForceUpdate, mainUrl, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                // Cleared before parsing, so a scroll can start the next fetch even if this
                // response holds nothing.
                loadingComments = false;
                if (content != null) {
                    System.out.println("getComments," + content);
                    Gson gson = new GsonBuilder().create();
                    List<CommentChild> comments = new ArrayList<>(), subcomments = new ArrayList<>();
                    // Kept in the field; its total feeds the two counters updated below.
                    commentData = gson.fromJson(content, CommentListObject.class);
                    if(commentData.getComment_list() != null && commentData.getComment_list().size() > 0) {
                        for(CommentListObject.CommentListItem item : commentData.getComment_list()) {
                            CommentChild child = new CommentChild();
                            child.setCommentInfo(item);
                            if (TextUtils.isEmpty(item.getQuote_comment())) {
                                comments.add(child);
                                // Top-level rows have no parent.
                                child.setParent(null);
                            } else {
                                if (item.getQuote_comment().split("\\|").length == 1) {
                                    subcomments.add(child);
                                }
                            }

                        }
                        // Each reply is attached to the top-level comment on this page whose id is
                        // the first id of its quote_comment; a reply whose parent is on another
                        // page is never shown here.
                        for (CommentChild children : subcomments) {
                            for (CommentChild parentChild : comments) {
                                if (children.getCommentInfo().answers(parentChild.getCommentInfo())) {
                                    // The children list is created only when the first reply for
                                    // that parent is found.
                                    if (parentChild.getChildren() == null) {
                                        // 如果父评论的子评论为空，需要实例化
                                        parentChild.setChildren(new ArrayList<CommentChild>());
                                    }
                                    parentChild.getChildren().add(children);
                                    // Stops at the first matching parent, so each reply is
                                    // attached once.
                                    break;
                                }
                            }
                        }

                        commentAdapter.updateComments(comments, clear);
                        // After a non-empty page, the page index advances. The input hint then
                        // shows total + 1, so a total of 9 gives 10, and the title shows total.
                        page++;

                        ((TextView) findViewById(R.id.input_comment)).setText("发表第" + (commentData.getTotal() + 1) + "条评论");
                        commentCountView.setText(commentData.getTotal() + "跟帖");
                    }
                    else {
                        // An empty page only changes the footer text; page is not advanced.
                        footerText.setText("没有更多评论了");
                    }
                }
            }
        });
    }


    /**
     * Adds an image header only when news_img_list is non-empty and the 500x280 poster list has
     * items. The header shows getNewsImgBySize's image, an icon and a count text, so 3 posters
     * read as 3 images. A tap opens ImagePickerPopup with the whole 500x280 list, starting at
     * index 0.
     */
    private void addNewsImages(HeaderListAdapter headerAdapter) {
        if(newsInfo.news_img_list == null || newsInfo.news_img_list.size() == 0)
        {
            return;
        }

        // Counted once for the early return and the label; the tap handler fetches the list again
        // when it runs.
        int imgCnt = newsInfo.getNewsPosterListBySize("500x280").size();
        if(imgCnt == 0)
        {
            return;
        }

        View view = LayoutInflater.from(ReadNewsActivity.this).inflate(R.layout.news_image, listView, false);
        ImageView img =(ImageView) view.findViewById(R.id.news_img);

        ImageLoader.getInstance(this).displayImage( newsInfo.getNewsImgBySize("500x280") , img);

        TextView imgIcon = (TextView) view.findViewById(R.id.news_icon);

        IconFontHelper.setIconFont(imgIcon);

        TextView cntText = (TextView) view.findViewById(R.id.news_count);
        cntText.setText("共" + imgCnt+"张图");

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePickerPopup pop = new ImagePickerPopup(ReadNewsActivity.this, newsInfo.getNewsPosterListBySize("500x280"), 0, 0);
                pop.showAtLocation(findViewById(R.id.readNewsViews), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        headerAdapter.addView(view);
    }

    /**
     * Binds the title bar and page views, then calls initCommentInput and loadNewsInfo.
     * commentPopView and listView must be found first, because showNoData, reached from
     * loadNewsInfo, hides them.
     */
    void initViews() {
        TextView backText = (TextView) findViewById(R.id.title_back);
        IconFontHelper.setIconFont(backText);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        // The title text is hidden; the right-hand title slot shows the comment count instead.
        titleText.setVisibility(View.INVISIBLE);
        commentCountView = (TextView) findViewById(R.id.title_right);
        commentCountView.setVisibility(View.VISIBLE);
        // Placeholder count until the first comment page supplies the total.
        commentCountView.setText("0跟帖");
        commentCountView.setTextSize(12.5f);

        listView = (HFreeListView) findViewById(R.id.listView);
        reloadButton = (TextView) findViewById(R.id.reflash);
        commentPopView = findViewById(R.id.popview_comment);
        pageStateLayout = (PageStateLayout) findViewById(R.id.page_state);

        initCommentInput();

        loadNewsInfo();
        // Tapping the count opens ChangeInfoActivity with type 12 and a "data" bundle that holds
        // the article id.
        commentCountView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReadNewsActivity.this, ChangeInfoActivity.class);
                intent.putExtra("type", 12);
                Bundle bundle = new Bundle();
                bundle.putString("id", newsId);
                intent.putExtra("data", bundle);
                startActivity(intent);
            }
        });

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The reload button and the page-state refresh both rerun the whole article load.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNewsInfo();
            }
        });

        pageStateLayout.setRefreshListener(new PageStateLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNewsInfo();
            }
        });
    }

    /**
     * Wires the article praise bar. Clickability is set after setOnClickListener because that call
     * makes a view clickable; setting it earlier would have no effect. A loginState below 0
     * disables all four views.
     */
    void initPraiseButtons(View view) {
        View.OnClickListener praiseListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.up_text:
                    case R.id.up_icon:
                        setPraise(newsId, 1);
                        break;
                    case R.id.down_text:
                    case R.id.down_icon:
                        setPraise(newsId, 0);
                        break;
                    default:
                        break;
                }
            }
        };

        upIcon = (TextView) view.findViewById(R.id.up_icon);
        upText = (TextView) view.findViewById(R.id.up_text);
        downIcon = (TextView) view.findViewById(R.id.down_icon);
        downText = (TextView) view.findViewById(R.id.down_text);

        IconFontHelper.setIconFont(upIcon);
        IconFontHelper.setIconFont(downIcon);

        upIcon.setOnClickListener(praiseListener);
        upText.setOnClickListener(praiseListener);
        downIcon.setOnClickListener(praiseListener);
        downText.setOnClickListener(praiseListener);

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
        // Counts come from the show-formatted values rather than raw numbers.
        upText.setText(newsInfo.getShowPraise_num());
        downText.setText(newsInfo.getShowDegrade_num());

        // Only selected states change the icons; record -1 keeps the layout's unselected defaults.
        int praiseStatus = newsInfo.getMy_praise_record();
        if (praiseStatus == 1) {
            upIcon.setText(getResources().getString(R.string.icon_detail_up_selected));
            upIcon.setTextColor(getResources().getColor(AppConfig.themeColor));
        } else if (praiseStatus == 0) {
            downIcon.setText(getResources().getString(R.string.icon_detail_down_selected));
            downIcon.setTextColor(getResources().getColor(AppConfig.themeColor));
        }
    }

    /**
     * Title header; the source and the raw release_time string are separated by a run of spaces.
     */
    void addTitle(HeaderListAdapter headerAdapter) {
        View view = LayoutInflater.from(this).inflate(R.layout.news_title, listView, false);

        TextView titleText = (TextView) view.findViewById(R.id.news_title);
        TextView timeText = (TextView) view.findViewById(R.id.news_time);

        titleText.setText(newsInfo.getTitle());
        timeText.setText(newsInfo.getSource() + "         " + newsInfo.getRelease_time());
        headerAdapter.addView(view);
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the activity, so
     * handleMessage runs there. Message 1 redraws both adapters after reply expansion changes.
     */
    android.os.Handler handler = new android.os.Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    commentAdapter.notifyDataSetChanged();
                    headerAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Requests 3 recommended items at 246x138 for every poster kind; the channel size joins
     * AppConfig.channelPosterSize and 246x138 with a pipe. Only the first list from the response
     * is shown.
     */
    void loadRecommend(String newsId) {
        String mainUrl = AppConfig.serverUrl + "recommend/get_recommend_by_id";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("id", newsId);
        params.put("num", "3");
        params.put("sdsize", "246x138");
        params.put("hdsize", "246x138");
        params.put("vodsize", "246x138");
        params.put("chnlsize", AppConfig.channelPosterSize + "|246x138");
        params.put("appsize", "246x138");
        params.put("livesize", "246x138");
        params.put("musicsize", "246x138");
        params.put("option", "1");
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate, mainUrl, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Gson gson = new GsonBuilder().create();
                    RecommendData recommendBeans = gson.fromJson(content, RecommendData.class);
                    if (recommendBeans.getRecommendList() != null) {
                        recommendAdapter.replaceItems(recommendBeans.getListByIndex(0));
                    }
                }
            }
        });
    }

    /**
     * Shows the loading state, then either shows no data for an empty id or requests the article.
     * On ret 0 with info, it rebuilds the list in this order: title, images, content, recommend
     * header, recommend rows, list head view, praise bar, comment rows. It then adds the loading
     * footer and the ad footer, sets scroll paging and loads the first comment page.
     */
    void loadNewsInfo() {
        pageStateLayout.showLoading();
        if(TextUtils.isEmpty(newsId)) {
            showNoData();
        }
        else {
            ApiClient.getInstance().getNewsInfo(newsId, new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String content) {
                    if (content != null) {
                        // Hides loading as soon as any content arrives; showNoData shows the state
                        // layout again when the data is unusable.
                        pageStateLayout.hide();
                        Log.i(TAG, content);
                        Gson gson = new Gson();
                        NewsInfoObject response = gson.fromJson(content, NewsInfoObject.class);
                        if (response.getRet() == 0) {
                            newsInfo = response.getInfo();
                            if (newsInfo != null) {
                                headerAdapter = new HeaderListAdapter();
                                addTitle(headerAdapter);
                                addNewsImages(headerAdapter);
                                addContent(headerAdapter);
                                addSectionHeader("相关推荐", headerAdapter);
                                // The recommend adapter is assigned inline so loadRecommend,
                                // called next, can fill it.
                                headerAdapter.addAdapter(recommendAdapter = new RecommendAdapter(ReadNewsActivity.this, new ArrayList<RecommendData.RecommendInfo>()));
                                loadRecommend(newsId);

                                View view = LayoutInflater.from(ReadNewsActivity.this).inflate(R.layout.hfreelistviewhead, null);
                                headerAdapter.addView(view);
                                View praiseView = LayoutInflater.from(ReadNewsActivity.this).inflate(R.layout.view_praise, listView, false);
                                praiseView.setBackgroundColor(Color.WHITE);
                                initPraiseButtons(praiseView);
                                headerAdapter.addView(praiseView);

                                // The comment adapter is assigned before loadComments(true) runs
                                // and before commentCallback can trigger a reload.
                                headerAdapter.addAdapter(commentAdapter = new CommentAdapter(ReadNewsActivity.this, new ArrayList<CommentChild>()));

                                listView.setAdapter(headerAdapter);
                                listView.setVisibility(View.VISIBLE);
                                commentPopView.setVisibility(View.VISIBLE);
                                // Footer order matters: the status text is added before the ad
                                // view, so it sits above the ad.
                                footerText = new TextView(listView.getContext());
                                footerText.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) AppConfig.dp2px(35.0f)));
                                footerText.setGravity(Gravity.CENTER);
                                footerText.setText("评论加载中...");
                                listView.addFooterView(footerText);
                                addAdView(headerAdapter, newsId);
                                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                    @Override
                                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                                    }

                                    @Override
                                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                                        // Loads the next page when scrolling stops, no fetch is
                                        // pending, and the last visible position is within 2 of
                                        // the count. Example: count 30, which includes both
                                        // footers, and last visible 28 give 30 >= 30, so a load
                                        // starts.
                                        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loadingComments && listView.getLastVisiblePosition() + 2 >= listView.getCount()) {
                                            footerText.setText("评论加载中...");
                                            loadComments(false);
                                        }
                                    }
                                });
                                loadComments(true);
                            }
                            else {
                                showNoData();
                            }
                            // Records read state with a timestamp in seconds whenever ret is 0;
                            // RecommendAdapter reads these records to color titles.
                            dbHelper.getInstance(ReadNewsActivity.this).insert(dbHelper.DataType.DataNews, ""+AppConfig.userId, newsId, ""+System.currentTimeMillis()/1000);
                        }
                        else {
                            showNoData();
                        }
                    }
                    else {
                        showNoData();
                    }
                }
            });
        }
    }

    /**
     * Inflates the ad block, hands its views to loadAd, adds it as a list footer and returns it.
     */
    private View addAdView(HeaderListAdapter headerAdapter, String subjectId) {
        View listItemView = LayoutInflater.from(ReadNewsActivity.this).inflate(R.layout.news_ad_view_recomond, listView, false);
        View adLinearLayout = listItemView.findViewById(R.id.ad_linear);
        RatioImageView ad_img = (RatioImageView) listItemView.findViewById(R.id.ad_img);
        final AdImageSwitcher ad_image_switcher = (AdImageSwitcher) listItemView.findViewById(R.id.ad_switcher);
        ImageView angle = (ImageView) listItemView.findViewById(R.id.angle);
        loadAd(adLinearLayout, ad_image_switcher, subjectId, angle);
        listView.addFooterView(listItemView);
        return listItemView;
    }

    /**
     * Hides the ad area on failure, on a null parse, on an empty list or when the first ad has an
     * empty ad_url. Otherwise it shows the switcher with the whole list and the argument 2. The
     * angle view is hidden in every case.
     */
    private void loadAd(final View adLinearLayout, final AdImageSwitcher ad_image_switcher, final String subjectId, final ImageView angle) {
    ApiClient.getInstance().getAdList("3061", newsId, AdListResp.class, new ServiceHelper.AdListCallback<AdListResp>() {
        @Override
        public void onResult(boolean success, AdListResp adListResp) {
            if(!success) {
                Log.i(TAG, "request failed");
                adLinearLayout.setVisibility(View.GONE);
                ad_image_switcher.setVisibility(View.GONE);
                angle.setVisibility(View.GONE);
            }
            else if(adListResp == null){
                Log.i(TAG, "parse error");
                adLinearLayout.setVisibility(View.GONE);
                ad_image_switcher.setVisibility(View.GONE);
                angle.setVisibility(View.GONE);
            }
            else if(adListResp.list == null || adListResp.list.size() <= 0) {
                adLinearLayout.setVisibility(View.GONE);
                ad_image_switcher.setVisibility(View.GONE);
                angle.setVisibility(View.GONE);
            }
            else if(TextUtils.isEmpty(adListResp.list.get(0).ad_url)) {
                adLinearLayout.setVisibility(View.GONE);
                ad_image_switcher.setVisibility(View.GONE);
                angle.setVisibility(View.GONE);
            }
            else {
                adLinearLayout.setVisibility(View.VISIBLE);
                ad_image_switcher.setVisibility(View.VISIBLE);
                angle.setVisibility(View.GONE);
                ad_image_switcher.setImageUrls(adListResp.list, 2);
            }
        }
    });
    }

    /**
     * Converts plain article text into HTML. Pairs of U+3000 spaces are removed, the text is split
     * on CRLF, and the output starts with one break, with each later paragraph preceded by two
     * breaks. Example: "A\r\nB" becomes "<br />A<br /><br />B".
     */
    void addContent(HeaderListAdapter headerAdapter) {
        StringBuilder sb = new StringBuilder();

        View view = LayoutInflater.from(ReadNewsActivity.this).inflate(R.layout.news_content, listView,false);
        TextView textContent = (TextView) view.findViewById(R.id.news_content);
        // Null content becomes an empty string, so the output is only the leading break.
        String content = newsInfo.getContent() == null ? "" : newsInfo.getContent().toString().replace("\u3000\u3000", "");

        String[] contentArray = content.split("\r\n");
        sb.append("<br />");
        for (int i=0; i<contentArray.length; i++)
        {
            // Skips empty paragraphs, so a blank line (two CRLFs in a row) adds no extra gap and
            // the text after it is still shown.
            if (TextUtils.isEmpty(contentArray[i])) continue;
            if (i == 0)
            {
                sb.append(contentArray[i]);
            }
            else {
                sb.append("<br /><br />" + contentArray[i]);
            }
        }
        System.out.println("trim();" + sb.toString());
        // Markup already inside the content is rendered by Html.fromHtml as well.
        textContent.setText(Html.fromHtml(sb.toString()));

        headerAdapter.addView(view);
    }

    /**
     * Sets the icon font on the input icon. Tapping the comment bar opens a popup with null target
     * id and name, which posts a top-level comment.
     */
    void initCommentInput() {
        TextView inputIcon = (TextView) findViewById(R.id.input_icon);

        IconFontHelper.setIconFont(inputIcon);
        commentPopView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommentInputPopup commentPopup = new CommentInputPopup(ReadNewsActivity.this, newsId, null, null, commentCallback);
                commentPopup.showAtLocation(findViewById(R.id.readNewsViews), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }
    
    /**
     * Shows the no-data state with refresh enabled and hides the list and comment bar; the refresh
     * listener reruns loadNewsInfo.
     */
    void showNoData() {
        pageStateLayout.setState(R.drawable.image_no_data, "暂无获取到相关内容", true).show();
        listView.setVisibility(View.GONE);
        commentPopView.setVisibility(View.GONE);
    }

    /**
     * Section title header with the "more" link and top spacer hidden.
     */
    private void addSectionHeader(String headerText, HeaderListAdapter adapter) {
        View view = LayoutInflater.from(this).inflate(R.layout.home_readnews_header, listView, false);
        TextView nameView = (TextView) view.findViewById(R.id.name);
        nameView.setText(headerText);
        TextView moreView = (TextView)view.findViewById(R.id.more);
        moreView.setVisibility(View.GONE);
        view.findViewById(R.id.top_space).setVisibility(View.GONE);
        adapter.addView(view);
    }



    /**
     * Shared by every CommentInputPopup on this screen. After a post it reloads comments from page
     * one, but only once commentAdapter exists.
     */
    private CommentInputPopup.CommentPostCallback commentCallback = new CommentInputPopup.CommentPostCallback() {
        @Override
        public void onCommentPosted() {
            if (commentAdapter != null)
                loadComments(true);
        }
    };
}
