/*
 * Renders a list of CommentChild entries as comment rows, each with author, time, source label,
 * praise and degrade counts and a block of inline replies. getView inflates a fresh row for every
 * call and fills a ViewHolder. It hands reply rendering to showReplies, which goes through
 * addReply and bindReplyView and, for quoted replies, buildReplyText. Each CommentChild holds its
 * own expand state in isAnnualLoadingFinished and its downloaded reply list in childComments. The
 * show-more button either clears that state or fetches the list through ApiManager, then calls
 * notifyDataSetChanged so getView rebuilds the row. Taps on praise, degrade and the row go to an
 * optional OnItemActionListener, and reply taps go to the overridable onReplyClick.
 */
package com.melsadex.join.homed.mobile.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsadex.android.net.request.ResultCallback;
import cn.melsadex.android.widget.BaseListAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.widget.RoundImageView;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommentAdapter extends BaseListAdapter<CommentChild> {
    /**
     * contentId is stored for the per-comment reply request that the show-more button sends
     * through ApiManager.
     */
    public CommentAdapter(final Context context, String contentId, List<CommentChild> objects) {
        super(context, 0, objects);

        this.contentId = contentId;
    }

    /**
     * Holds the views of one row; getView creates a new one per call, tags the row with it and
     * passes it to OnItemActionListener, and the praise, degrade and source fields are public, so
     * a listener outside the package can reach them.
     */
    public class ViewHolder {
        LinearLayout layout;

        RoundImageView avatar;
        TextView content;
        TextView nickName;
        TextView date;
        ImageView replyIcon;
        LinearLayout replyContainer;
        LinearLayout contentLayout;
        TextView showMoreButton;
        public TextView praiseText;
        public TextView degradeText;
        public TextView sourceText;
        public ImageView praiseIcon;
        public ImageView degradeIcon;
    }

    /**
     * Rebuilds the reply block. Collapsed, it shows only the first entry of getChildren, using its
     * CommentListItem in simple mode. Expanded, it adds every item of childComments, the list
     * filled by the show-more request, with simple false so quote text and the tap rules apply in
     * full. The 10dp bottom padding is set only when there is at least one child.
     */
    private void showReplies(final ViewHolder holder, CommentChild comment, boolean showAll) {
        if(comment.getChildren() != null && comment.getChildren().size() > 0) {
            holder.layout.setPadding(0, 0, 0, (int) AppConfig.dpToPx(10));

            // Clearing first keeps a repeated bind from stacking the same replies twice.
            holder.replyContainer.removeAllViews();
            holder.replyContainer.setVisibility(View.VISIBLE);

            if(showAll) {
                for(CommentListObject.CommentListItem reply : comment.childComments) {
                    addReply(holder.replyContainer, reply, !showAll, comment);
                }
            } else {
                if(comment.getChildren() != null && comment.getChildren().size() > 0) {
                    addReply(holder.replyContainer, comment.getChildren().get(0).getCommentInfo(), !showAll, comment);
                }
            }
        } else {
            holder.replyContainer.setVisibility(View.GONE);
            holder.layout.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Counts direct replies plus the direct replies of each of them, one level deep; for example
     * two children, one of which has three children of its own, give 2 + 3 = 5. A null child list
     * counts as zero.
     */
    private int countReplies(CommentChild comment) {
        int ret = 0;
        List<CommentChild> replies = comment.getChildren();
        if(replies != null) {
            List<CommentChild> commentReplies = comment.getChildren();
            for(CommentChild reply : commentReplies) {
                ret++;
                if(reply.getChildren() != null) {
                    ret += reply.getChildren().size();
                }
            }
        }
        return ret;
    }

    /**
     * Null items are skipped, so a gap in the reply list adds no empty row.
     */
    private void addReply(final LinearLayout container, final CommentListObject.CommentListItem item, boolean simple, CommentChild parent) {
        if(item == null) {
            return;
        }
        bindReplyView(container, item, simple, parent);
    }

    /**
     * Looks up quoteId among parent.childComments. When it matches a comment id, it returns the
     * author name, the word 回复 in black and the quoted author's name, with both names in the theme
     * color; guest_ nicknames become 游客. With an empty quoteId or no match, only the author name
     * is colored. Only the expanded path reaches this, where childComments is the very list
     * showReplies is iterating, so it is non-null here.
     */
    private CharSequence buildReplyText(final String to, final String quoteId, CommentChild parent) {
        if(!TextUtils.isEmpty(quoteId)) {
            for(CommentListObject.CommentListItem child : parent.childComments) {
                if(child.getComment_id().equals(quoteId)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("<font color='").append(getContext().getResources().getColor(AppConfig.themeColor)).append("'>")
                            .append(to).append("</font><font color='#000000'>").append("回复").append("</font><font color='").append(getContext().getResources().getColor(AppConfig.themeColor)).append("'>");
                    if(child.getNick_name().startsWith("guest_")) {
                        sb.append("游客");
                    } else {
                        sb.append(child.getNick_name());
                    }
                    sb.append("</font>");
                    return Html.fromHtml(sb.toString());
                }
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append("<font color='").append(getContext().getResources().getColor(AppConfig.themeColor)).append("'>")
                .append(to).append("</font>");
        return Html.fromHtml(sb.toString());
    }

    /**
     * Inflates one replycommentview row into the container and fills name, relative time and text;
     * the nickname is used only when non-empty, and in non-simple mode it is replaced by the
     * quote-aware text.
     */
    void bindReplyView(LinearLayout holder, CommentListObject.CommentListItem item, boolean simple, CommentChild parent) {
        final View view = LayoutInflater.from(holder.getContext()).inflate(R.layout.replycommentview, holder, false);
        TextView replyIcon = (TextView) view.findViewById(R.id.reply_icon);
        IconFont.applyToView(replyIcon);
        final TextView name = ((TextView) view.findViewById(R.id.reply_text1));
        TextView reply_text4 = ((TextView) view.findViewById(R.id.reply_text4));

        String nickName = "";
        if(!TextUtils.isEmpty(item.getNick_name())) {
            nickName = item.getNick_name().startsWith("guest_") ? "游客" : item.getNick_name();
            name.setText(nickName);

            if(!simple) {
                name.setText(buildReplyText(name.getText().toString(), item.getQuote_comment(), parent));
            }
        }
        reply_text4.setText(DateUtil.getRelativeTimeText(item.getTime()));
        ((TextView) view.findViewById(R.id.reply_content)).setText(item.getComment());
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReplyClick(item);
            }
        };
        // Decides whether the reply is tappable, and the arrow icon is shown exactly when the
        // listener is attached. In simple mode a null quote or one with no '|' qualifies ("a"
        // splits to one part, "a|b" to two); in full mode only a null quote does; an empty quote
        // qualifies in either mode. By short-circuiting, equals is reached only with a non-null
        // quote.
        if((simple && (item.getQuote_comment() == null || item.getQuote_comment().split("\\|").length == 1)) || (!simple && item.getQuote_comment() == null) || item.getQuote_comment().equals("")) {
            view.findViewById(R.id.linear_content).setOnClickListener(listener);
            replyIcon.setVisibility(View.VISIBLE);
        } else {
            replyIcon.setVisibility(View.GONE);
        }
        holder.addView(view);
    }

    /**
     * Does nothing here; an override receives the tapped reply item.
     */
    public void onReplyClick(CommentListObject.CommentListItem item) {

    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    private OnItemActionListener listener;
    private String contentId;

    /**
     * Receives the adapter, the tapped view, the row's holder and its position, so one callback
     * serves the praise text, praise icon, degrade icon and whole-row taps wired in getView, with
     * the sender showing which one.
     */
    public interface OnItemActionListener {
        void onItemAction(BaseAdapter adapter, View sender, ViewHolder holder, int position);
    }

    /**
     * Replaces the whole data set, the same effect as updateComments with refresh true.
     */
    public void replaceComments(List<CommentChild> items) {
        clear();
        addAll(items);
        notifyDataSetChanged();
    }

    /**
     * With refresh false the items are appended after the current ones, so 20 loaded plus 20 new
     * give 40 rows; with true the list is cleared first.
     */
    public void updateComments(List<CommentChild> items, boolean refresh) {
        if(refresh) {
            clear();
        }
        addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call instead of reusing convertView, so no icon tint,
        // text or visibility carries over from another comment.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_comment, parent, false);
        final ViewHolder holder = new ViewHolder();

        holder.layout = ((LinearLayout) view.findViewById(R.id.linear));
        holder.avatar = ((RoundImageView) view.findViewById(R.id.comment_read_img));
        holder.content = ((TextView) view.findViewById(R.id.comment_read_content));
        holder.nickName = ((TextView) view.findViewById(R.id.comment_read_label));
        holder.date = ((TextView) view.findViewById(R.id.comment_date));

        holder.replyIcon = (ImageView) view.findViewById(R.id.reply_icon);
        holder.replyContainer = (LinearLayout) view.findViewById(R.id.commentView);
        holder.contentLayout = (LinearLayout) view.findViewById(R.id.linear_content);
        holder.showMoreButton = (TextView) view.findViewById(R.id.btn_show);

        holder.praiseIcon = (ImageView) view.findViewById(R.id.up_icon);
        holder.praiseText = (TextView) view.findViewById(R.id.up_text);
        holder.degradeIcon = (ImageView) view.findViewById(R.id.down_icon);
        holder.degradeText = (TextView) view.findViewById(R.id.down_text);
        holder.sourceText = (TextView) view.findViewById(R.id.source);

        view.setTag(holder);

        final CommentChild child = getItem(position);

        holder.content.setText(child.getCommentInfo().getComment());
        // Nicknames starting with guest display as 游客, and an empty one displays as 用户.
        if(!TextUtils.isEmpty(child.getCommentInfo().getNick_name())) {
            if(child.getCommentInfo().getNick_name().startsWith("guest")){
                holder.nickName.setText("游客");
            } else {
                holder.nickName.setText(child.getCommentInfo().getNick_name());
            }
        } else{
            holder.nickName.setText("用户");
        }
        holder.date.setText(DateUtil.getRelativeTimeText(child.getCommentInfo().getTime()));

        // A non-empty icon URL is loaded remotely; otherwise the bundled user0 drawable is used.
        if(!TextUtils.isEmpty(child.getCommentInfo().geticon())){
            ImageLoader.loadImage(holder.avatar.getContext(), child.getCommentInfo().geticon(), holder.avatar);
        }else{
            ImageLoader.loadLocalImage(R.drawable.user0, holder.avatar);
        }

        int replyNum = countReplies(child);

        int commsource = child.getCommentInfo().getComment_source();
        // Source codes 1 to 4 map to a label; any other code leaves the layout's default text.
        if(commsource == 1){
            holder.sourceText.setText("来自：机顶盒");
        }else if(commsource == 2){
            holder.sourceText.setText("来自：PC 网站");
        }else if(commsource == 3){
            holder.sourceText.setText("来自：安卓客户端");
        }else if(commsource == 4){
            holder.sourceText.setText("来自：iPhone客户端");
        }

        // isAnnualLoadingFinished marks the row as expanded. True shows every downloaded reply and
        // offers to collapse; false shows only the first reply and offers to load all.
        if(child.getChildren() != null && child.getChildren().size() >= 1){
            holder.showMoreButton.setVisibility(View.VISIBLE);
            holder.replyContainer.setVisibility(View.VISIBLE);

            if(child.isAnnualLoadingFinished) {
                showReplies(holder, child, true);
                holder.showMoreButton.setText("点击收起");
            } else{
                showReplies(holder, child, false);
                holder.showMoreButton.setText("查看全部回复");
            }

        }else{
            holder.replyContainer.setVisibility(View.GONE);
            holder.showMoreButton.setVisibility(View.GONE);
        }

        // Collapsing only clears the flag and rebinds, keeping childComments for a later expand.
        // Expanding requests this comment's replies by contentId and comment id. The button is
        // hidden at once and reappears only when a rebind happens, such as after a successful
        // load.
        holder.showMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(child.isAnnualLoadingFinished) {
                    child.isAnnualLoadingFinished = false;
                    notifyDataSetChanged();
                } else{
                    ApiManager.getInstance().getChildrenComments(getContext(), contentId, child.getCommentInfo().getComment_id(),
                            new ResultCallback() {
                                @Override
                                public void onSuccess(int statusCode, String json) {
                                    if(json != null){
                                        GsonBuilder gsonb = new GsonBuilder();
                                        Gson gson = gsonb.create();
                                        // Parses the reply page with a default Gson; the list is
                                        // reversed before storage, so it displays in the opposite
                                        // order to the response.
                                        CommentListObject children = gson.fromJson(json, CommentListObject.class);

                                        ArrayList<CommentListObject.CommentListItem> comment_data = (ArrayList<CommentListObject.CommentListItem>) children.getComment_list();
                                        if(comment_data != null && comment_data.size() > 0){
                                            child.isAnnualLoadingFinished = true;
                                            // 逆序数组
                                            Collections.reverse(comment_data);
                                            child.childComments = comment_data;
                                            notifyDataSetChanged();
                                        } else{
                                            // An empty page with the network up marks the row as
                                            // finished without rebinding, so the button stays
                                            // hidden until the list is next redrawn. When offline,
                                            // the flag stays false, so a later tap retries.
                                            if(NetworkUtil.isNetworkConnected(getContext())){
                                                ToastUtil.showToast(Gravity.CENTER, getContext(), "没有更多了!");
                                                child.isAnnualLoadingFinished = true;

                                            } else {
                                                ToastUtil.showToast(Gravity.CENTER, getContext(), getContext().getResources().getString(R.string.network_disconnection));
                                            }
                                        }
                                    }
                                    super.onSuccess(statusCode, json);
                                }

                                @Override
                                public void onFailure(Throwable e, String json) {
                                    // Shows the service error message when connected and the
                                    // disconnection message otherwise; the flag is left unchanged.
                                    if(NetworkUtil.isNetworkConnected(getContext())){
                                        ToastUtil.showToast(Gravity.CENTER, getContext(), getContext().getResources().getString(R.string.service_exception));
                                    }else{
                                        ToastUtil.showToast(Gravity.CENTER, getContext(), getContext().getResources().getString(R.string.network_disconnection));
                                    }
                                    super.onFailure(e, json);
                                }
                            });
                    holder.showMoreButton.setVisibility(View.GONE);
                }
            }
        });

        holder.praiseText.setText("" + child.getCommentInfo().getPraise_num());
        holder.degradeText.setText("" + child.getCommentInfo().getDegrade_num());

        // A record of 1 tints the praise icon and 0 tints the degrade icon with the theme color;
        // any other value tints neither.
        if(child.getCommentInfo().getMy_praise_record() == 1) {
            holder.praiseIcon.setColorFilter(getContext().getResources().getColor(AppConfig.themeColor));
        } else if(child.getCommentInfo().getMy_praise_record() == 0) {
            holder.degradeIcon.setColorFilter(getContext().getResources().getColor(AppConfig.themeColor));
        }

        // One shared listener forwards taps to the OnItemActionListener set through setListener,
        // if any, with the position captured from this getView call.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommentAdapter.this.listener != null) {
                    CommentAdapter.this.listener.onItemAction(CommentAdapter.this, v, holder, position);
                }
            }
        };
        holder.praiseText.setOnClickListener(listener);
        holder.praiseIcon.setOnClickListener(listener);
        holder.degradeIcon.setOnClickListener(listener);
        holder.layout.setOnClickListener(listener);

        return view;
    }
}
