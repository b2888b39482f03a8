/*
 * Shows the comment thread for one news item. On each resume it fetches up to 500 comments from
 * the score server, builds a tree of at most three levels from each comment's quote chain, and
 * hands only the top-level comments to CommentAdapter. Each list row shows one top-level comment
 * with its votes, and below it its replies and their replies, capped to a few rows until the
 * show-all button is tapped. The input bar opens CommentInputPopup for a new comment, and tapping
 * a comment or first-level reply opens it as a reply. Every popup shares commentPostListener, so a
 * successful post reloads the whole list.
 */
package com.melsadex.join.homed.shuliyun.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader;
import cn.melsadex.android.widget.BaseListAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.helper.IconFontHelper;
import com.melsadex.join.homed.utils.TimeFormatter;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.news.CommentInputPopup;
import com.melsadex.join.homed.shuliyun.widget.RoundImageView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class CommentListFragment extends BaseFragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must have been set, as newInstance does; on a fragment built with the bare
        // constructor getArguments returns null and this line throws.
        Bundle bundle = getArguments();
        newsId = bundle.getString("id");
        View view = inflater.inflate(R.layout.activity_readnews, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        // The fetch runs on every resume, not only the first, so the list is requested again each
        // time the fragment returns to the foreground.
        loadComments();
       super.onResume();
    }

    public final String TAG = CommentListFragment.class.getSimpleName();
    String newsId;
    CommentListObject commentList;
    CommentAdapter adapter;
    ListView listView;
    TextView reloadView;
    TextView inputCommentView;

    /**
     * Stores the news id under "id", the same key onCreateView reads back, so the id survives the
     * fragment being recreated from its arguments.
     */
    public static CommentListFragment newInstance(String newsId){
        CommentListFragment fragment = new CommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", newsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View view){

        listView = (ListView) view.findViewById(R.id.listView);
        // The adapter starts with an empty list; loadComments fills it later through setComments
        // once the response arrives.
        adapter = new CommentAdapter(getActivity(),new ArrayList<>());
        listView.setAdapter(adapter);

        TextView titleBack = (TextView) view.findViewById(R.id.title_back);
        IconFontHelper.applyIconFont(titleBack);
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setText("热门跟帖");
        TextView tv2 = (TextView) view.findViewById(R.id.title_right);
        tv2.setVisibility(View.INVISIBLE);

        reloadView = (TextView) view.findViewById(R.id.reflash);
        // popupCommentView must be assigned before initInputBar runs, because that method attaches
        // a click listener to it and would otherwise dereference null.
        popupCommentView = view.findViewById(R.id.popview_comment);

        initInputBar(view);

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Requests page 1 with pagenum 500, so at most 500 comments are ever shown, and passes
     * ForceUpdate to the cache helper. A null response or a missing comment_list leads to
     * showEmptyState; otherwise the reply tree is built and the list is shown.
     */
    private void loadComments(){

        String Url = AppConfig.scoreServerUrl+
                "score/get_history_comment?accesstoken=" + AppConfig.accessToken + "&id=" + newsId + "&deleteflag=2" +
                "&pageidx=1&pagenum=500&asc=0";
        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, Url, null,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String request) {
                        if(request != null){
                            System.out.println("getComments,"+request);
                            Gson gson=new GsonBuilder().create();

                            List<CommentChild> comments1 = new ArrayList<>();
                            List<CommentChild> comments2 = new ArrayList<>();
                            List<CommentChild> comments3 = new ArrayList<>();
                            commentList = gson.fromJson(request,CommentListObject.class);
                            if(commentList.getComment_list() != null) {
                                // sort by the depth given in the quote chain: none, one or two "|"-separated ids
                                for (CommentListObject.CommentListItem comment : commentList.getComment_list()) {
                                    // Depth comes from how many segments split yields: a null or
                                    // empty quote gives a top-level comment, "12" gives one
                                    // segment and goes to comments2, "12|34" gives two and goes to
                                    // comments3. A chain of three or more segments matches no
                                    // branch and enters no list. Java's split drops trailing empty
                                    // strings, so "12|" counts as one segment.
                                    CommentChild child = new CommentChild();
                                    child.setCommentInfo(comment);
                                    if(TextUtils.isEmpty(comment.getQuote_comment())){
                                        comments1.add(child);
                                        // Top-level comments get an explicit null parent;
                                        // addReplyView reads the parent only for nested rows.
                                        child.setParent(null);
                                    }
                                    else if(comment.getQuote_comment().split("\\|").length == 1){
                                        comments2.add(child);
                                    }
                                    else if(comment.getQuote_comment().split("\\|").length == 2){
                                        comments3.add(child);
                                    }
                                }

                                // Each third-level reply is attached to the first second-level
                                // comment it answers, and the break keeps it under a single
                                // parent. A reply that answers none stays unattached and is never
                                // rendered, since only comments1 reaches the adapter.
                                for(CommentChild level3 : comments3){
                                    for(CommentChild level2 : comments2){
                                        if(level3.getCommentInfo().answers(level2.getCommentInfo())){
                                            if(level2.getChildren() == null){
                                                level2.setChildren(new ArrayList<>());
                                            }
                                            level2.getChildren().add(level3);
                                            level3.setParent(level2);
                                            break;
                                        }
                                    }
                                }

                                // Same pass one level up. The second-level objects already carry
                                // their attached children by reference, so running this pass after
                                // the previous one still yields the full three-level tree.
                                for(CommentChild level2 : comments2){
                                    for(CommentChild level1 : comments1){
                                        if(level2.getCommentInfo().answers(level1.getCommentInfo())){
                                            if(level1.getChildren() == null){
                                                level1.setChildren(new ArrayList<>());
                                            }
                                            level1.getChildren().add(level2);
                                            level2.setParent(level1);
                                            break;
                                        }
                                    }
                                }

                                // Switches from the reload view to the list and the input bar, the
                                // reverse of showEmptyState.
                                reloadView.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                popupCommentView.setVisibility(View.VISIBLE);
                                adapter.setComments(comments1);
                                // The bar text names the next comment number from the server's
                                // total; with a total of 7 it reads "发表第8条评论".
                                inputCommentView.setText("发表第"+(commentList.getTotal()+1)+"条评论");
                            }
                            else{
                                showEmptyState();
                            }
                        }
                        else{
                            showEmptyState();
                        }
                    }
                });
    }

    /**
     * Used when the response is null or has no comment_list: hides the list and input bar, shows
     * the reload view and sets the input hint to comment number 1.
     */
    void showEmptyState(){
        reloadView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        popupCommentView.setVisibility(View.GONE);
        inputCommentView.setHint("发表第1条评论");
    }

    private View popupCommentView;
    /**
     * Called from initViews after popupCommentView is found. The popup it opens gets null for both
     * the quoted comment id and nickname, which is how a new top-level comment differs from the
     * replies opened from the adapter.
     */
    void initInputBar(View view){
        TextView tv6 = (TextView) view.findViewById(R.id.input_icon);
        IconFontHelper.applyIconFont(tv6);
        inputCommentView = (TextView) view.findViewById(R.id.input_comment);

        popupCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int step = 1;
                if(commentList != null){
                    step = commentList.getTotal()+1;
                }
                final CommentInputPopup cp = new CommentInputPopup(getActivity(), newsId, null, null, commentPostListener);
                // The popup is anchored at the bottom centre of the activity's readNewsViews view,
                // so that view must exist in the hosting activity.
                cp.showAtLocation(getActivity().findViewById(R.id.readNewsViews), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    /**
     * Shared by every popup this fragment opens; after a successful post it runs loadComments
     * again, which rebuilds the tree and replaces the adapter's items.
     */
    CommentInputPopup.CommentPostCallback commentPostListener = new CommentInputPopup.CommentPostCallback() {
        @Override
        public void onCommentPosted() {
            loadComments();
        }};

    /**
     * Holds only top-level comments as list items; replies are not list items but rows inflated
     * into each item's replies layout.
     */
    class CommentAdapter extends BaseListAdapter<CommentChild>{
        public CommentAdapter(Context context, List<CommentChild> comments){
            super(context, 0, comments);
        }

        /**
         * Counts direct replies plus their own replies, two levels deep. Example: two replies, one
         * of which has three sub-replies, gives 2 + 3 = 5.
         */
        private int countReplies(CommentChild child){
            int count = 0;
            if(child.getChildren() != null){
                for(CommentChild replay : child.getChildren()){
                    count += 1;
                    if(replay.getChildren() != null){
                        count += replay.getChildren().size();
                    }
                }
            }
            return count;
        }

        /**
         * Rows are recycled, so the replies layout is emptied before it is refilled and its
         * visibility and bottom padding are set on both branches; otherwise a row would keep the
         * replies or the 10dp padding of the comment it showed before.
         */
        private void bindReplies(final CommentViewHolder holder, final CommentChild child, boolean showAll){
            if(child.getChildren() != null && child.getChildren().size() > 0) {
                holder.itemLayout.setPadding(0,0,0,(int)AppConfig.dpToPx(10.0F));
                holder.repliesLayout.removeAllViews();
                holder.repliesLayout.setVisibility(View.VISIBLE);
                for(CommentChild comment : child.getChildren()){
                    addReplyViews(holder.repliesLayout, comment, showAll);
                }
            }else{
                holder.repliesLayout.setVisibility(View.GONE);
                holder.itemLayout.setPadding(0,0,0,0);
            }
        }

        /**
         * The cap is checked against the whole replies layout, not per reply. With showAll false
         * and a first reply holding four sub-replies, that reply's row plus two sub-replies make
         * three rows and the loop stops. A later direct reply still gets its own row, but none of
         * its sub-replies, so four direct replies always give at least four rows.
         */
        private void addReplyViews(LinearLayout repliesLayout, CommentChild child, boolean showAll){
            if(child == null){
                return;
            }

            addReplyView(repliesLayout, child, true);
            // unless everything is shown, nested replies stop once the layout holds three rows
            if(child.getChildren() != null && child.getChildren().size() > 0) {
                for(CommentChild replay : child.getChildren()){
                    // Checked before adding, so nothing nested is added once earlier replies have
                    // filled the layout, and again after adding, so the loop stops right at the
                    // third row.
                    if(!showAll && repliesLayout.getChildCount() >= 3){
                        break;
                    }
                    addReplyView(repliesLayout, replay, false);
                    if(!showAll && repliesLayout.getChildCount() >= 3){
                        break;
                    }
                }
            }
        }

        /**
         * firstLevel is true for direct replies of a top-level comment and false for their
         * sub-replies. The row is inflated with attachToRoot false, so it takes the parent's
         * layout params, and is then added explicitly at the end.
         */
        void addReplyView(LinearLayout repliesLayout, CommentChild child, boolean firstLevel){
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.replycommentview, repliesLayout, false);
            TextView icon = (TextView) view.findViewById(R.id.reply_icon);
            IconFontHelper.applyIconFont(icon);
            TextView tv1 = (TextView) view.findViewById(R.id.reply_text1);
            TextView tv3 = (TextView) view.findViewById(R.id.reply_text3);
            TextView tv2 = (TextView) view.findViewById(R.id.reply_text2);
            TextView tv4 = (TextView) view.findViewById(R.id.reply_text4);
            final CommentListObject.CommentListItem info = child.getCommentInfo();

            tv1.setText(info.getNick_name());
            tv4.setText(TimeFormatter.format(info.getTime()));
            TextView content = (TextView) view.findViewById(R.id.reply_content);
            content.setText(info.getComment());
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replies to this reply: the popup gets its comment id as a string and its
                    // nickname, and reloads the list through commentPostListener after posting.
                    final CommentInputPopup cp = new CommentInputPopup(getActivity(), newsId, ""+info.getComment_id(), info.getNick_name(), commentPostListener);
                    cp.showAtLocation(getActivity().findViewById(R.id.readNewsViews), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            };
            // Only first-level rows get the reply listener and hide tv2 and tv3. Nested rows hide
            // the icon, show tv2 and tv3, and put the parent's nickname in tv3 when it is
            // non-empty.
            if(firstLevel) {
                view.findViewById(R.id.linear_content).setOnClickListener(clickListener);
                tv2.setVisibility(View.GONE);
                tv3.setVisibility(View.GONE);
            }else{
                icon.setVisibility(View.GONE);
                tv2.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.VISIBLE);
                if(child.getParent() != null && !TextUtils.isEmpty(child.getParent().getCommentInfo().getNick_name())) {
                    tv3.setText(child.getParent().getCommentInfo().getNick_name());
                }
            }
            repliesLayout.addView(view);
        }

        /**
         * Clearing before adding makes each reload replace the items instead of appending to them.
         */
        public void setComments(List<CommentChild> comments){
            clearItems();
            addItems(comments);
            notifyDataSetChanged();
        }

        /**
         * Uses the view-holder pattern: lookups run only when a row is first inflated, and every
         * field is then rebound for the comment at this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CommentViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_comment, parent, false);
                holder = new CommentViewHolder();
                holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.linear);
                holder.avatar = (RoundImageView) convertView.findViewById(R.id.comment_read_img);
                holder.contentText = (TextView) convertView.findViewById(R.id.comment_read_content);
                holder.labelText = (TextView) convertView.findViewById(R.id.comment_read_label);
                holder.dateText = (TextView) convertView.findViewById(R.id.comment_date);
                holder.replyIcon = (TextView) convertView.findViewById(R.id.reply_icon);
                IconFontHelper.applyIconFont(holder.replyIcon);
                holder.repliesLayout = (LinearLayout) convertView.findViewById(R.id.commentView);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.linear_content);
                holder.showAllButton = (TextView) convertView.findViewById(R.id.btn_show);
                holder.upIcon = (TextView) convertView.findViewById(R.id.up_icon);
                holder.upText = (TextView) convertView.findViewById(R.id.up_text);
                holder.downIcon = (TextView) convertView.findViewById(R.id.down_icon);
                holder.downText = (TextView) convertView.findViewById(R.id.down_text);
                // The vote icons' default text and colour are captured once at inflation and
                // restored on every bind below, so a recycled row does not keep the selected look
                // of an earlier comment.
                holder.upIconText = holder.upIcon.getText();
                holder.upIconColor = holder.upIcon.getCurrentTextColor();
                holder.downIconText = holder.downIcon.getText();
                holder.downIconColor = holder.downIcon.getCurrentTextColor();
                holder.sourceText = (TextView) convertView.findViewById(R.id.source);
                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }

            final CommentChild child = getItem(position);
            holder.contentText.setText(child.getCommentInfo().getComment());
            if(!TextUtils.isEmpty(child.getCommentInfo().getNick_name())) {
                holder.labelText.setText(child.getCommentInfo().getNick_name());
            } else {
                holder.labelText.setText("");
            }

            holder.dateText.setText(TimeFormatter.format(child.getCommentInfo().getTime()));
            if(!TextUtils.isEmpty(child.getCommentInfo().geticon())) {
                ImageLoader.getInstance(holder.avatar.getContext()).displayImage(child.getCommentInfo().geticon(), holder.avatar);
            } else {
                holder.avatar.setImageDrawable(null);
            }
            final CommentViewHolder current = holder;
            bindReplies(current, child, false);
            int replies = countReplies(child);
            // The button appears only when more than three replies exist in total; with five it
            // reads "查看全部回复(5)".
            if(child.getChildren() != null && replies > 3){
                holder.showAllButton.setVisibility(View.VISIBLE);
                holder.showAllButton.setText("查看全部回复("+replies+")");
            }
            else{
                holder.showAllButton.setVisibility(View.GONE);
            }

            IconFontHelper.applyIconFont(holder.downIcon);
            IconFontHelper.applyIconFont(holder.upIcon);
            holder.upText.setText(""+child.getCommentInfo().getPraise_num());
            holder.downText.setText(""+child.getCommentInfo().getDegrade_num());
            holder.upIcon.setText(holder.upIconText);
            holder.upIcon.setTextColor(holder.upIconColor);
            holder.downIcon.setText(holder.downIconText);
            holder.downIcon.setTextColor(holder.downIconColor);
            // A my_praise_record of 1 marks the up icon as selected in the theme colour, and 0
            // marks the down icon. Any other value leaves both icons in the defaults restored just
            // above.
            if(child.getCommentInfo().getMy_praise_record() == 1){
                holder.upIcon.setText(getResources().getString(R.string.icon_detail_up_selected));
                holder.upIcon.setTextColor(getResources().getColor(AppConfig.themeColorRes));
            }
            else if(child.getCommentInfo().getMy_praise_record() == 0){
                holder.downIcon.setText(getResources().getString(R.string.icon_detail_down_selected));
                holder.downIcon.setTextColor(getResources().getColor(AppConfig.themeColorRes));
            }

            // Rebinds the same holder with showAll true and hides the button. The expanded state
            // is not stored, so the next getView for this row caps the replies again.
            holder.showAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindReplies(current, child, true);
                    current.showAllButton.setVisibility(View.GONE);
                }
            });

            // Tapping a top-level comment's content opens the popup as a reply to that comment,
            // passing its id as a string and its nickname.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CommentInputPopup cp = new CommentInputPopup(getActivity(), newsId, ""+child.getCommentInfo().getComment_id(),
                            child.getCommentInfo().getNick_name(), commentPostListener);
                    cp.showAtLocation(getActivity().findViewById(R.id.readNewsViews), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            };
            holder.contentLayout.setOnClickListener(clickListener);
            return convertView;

        }

        /**
         * Caches the views of one list_item_comment row, together with the default text and colour
         * of the vote icons as they were when the row was inflated.
         */
        class CommentViewHolder {
            LinearLayout itemLayout;
            RoundImageView avatar;
            TextView contentText;
            TextView labelText;
            TextView dateText;
            TextView replyIcon;
            LinearLayout repliesLayout;
            LinearLayout contentLayout;
            TextView showAllButton;
            TextView upIcon;
            TextView upText;
            TextView downIcon;
            TextView downText;
            TextView sourceText;
            CharSequence upIconText;
            int upIconColor;
            CharSequence downIconText;
            int downIconColor;
        }
    }
}
