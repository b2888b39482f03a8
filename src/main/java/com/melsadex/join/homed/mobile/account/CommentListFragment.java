/*
 * Fetches an item's comments, builds them into a reply tree and shows it as a list whose rows are
 * the top-level comments, each with its replies rendered inline below it. initView reads the item
 * id from the arguments, initData binds the views and the adapter, and loadComments runs on every
 * onResume and again whenever a CommentPopupWindow reports a posted comment through
 * refreshListener. The last parsed response is kept in commentData, which both the loader and the
 * input-bar click handler read. A row shows at most three reply lines until its "show all" button
 * is tapped.
 */
package com.melsadex.join.homed.mobile.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.BaseListAdapter;
import cn.melsadex.widget.MultiStatusFrameLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.entity.CommentListObject.CommentListItem;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.mobile.news.CommentPopupWindow;
import com.melsadex.join.homed.mobile.widget.RoundImageView;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class CommentListFragment extends BaseToolBarFragment{

	public final String TAG = CommentListFragment.class.getSimpleName();
	String itemId;
	TextView inputComment;
	CommentAdapter adapter;
	ListView listView;
	MultiStatusFrameLayout statusLayout;
	View popView;
	CommentListObject commentData;
	
	/**
	 * Shared by every CommentPopupWindow this fragment opens, so any successful post reloads the
	 * whole list from the server.
	 */
	CommentPopupWindow.OnCommentPostedListener refreshListener = new CommentPopupWindow.OnCommentPostedListener() {
		
		@Override
		public void onCommentPosted() {
			loadComments();
		}
	};
	
	/**
	 * The id stored here is read back under the same "id" key in initView and sent as the item id
	 * in every request and popup.
	 */
	public static CommentListFragment newInstance(String id) {
		CommentListFragment fragment = new CommentListFragment();
		Bundle args = new Bundle();
		args.putString("id", id);
		fragment.setArguments(args);
		return fragment;
	}

	private void loadComments() {
		
		// Requests only the first page, with up to 500 comments, so a list longer than that is cut
		// off at that count.
		String url = AppConfig.slaveUrl + "score/get_history_comment?"
				+ "accesstoken=" + AppConfig.accessToken 
				+ "&id=" + itemId
				+ "&deleteflag=2&pageidx=1&pagenum=500&asc=0";
		
		JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.ForceUpdate, url, null, 
				new JSONApiHelper.StringResponseListener() {
			
			@Override
			public void onResponse(String jsonString) {
				if (jsonString != null) {
					System.out.println("getComments," + jsonString);
					Gson gson = new GsonBuilder().create();
					// Comments are sorted by how many '|'-separated parts their quote_comment has:
					// an empty quote is top-level, one part is a reply, two parts is a reply to a
					// reply; a quote with three or more parts goes into no list and is not shown.
					List<CommentChild> topLevalets = new ArrayList<CommentChild>();
					List<CommentChild> level1 = new ArrayList<CommentChild>();
					List<CommentChild> level2 = new ArrayList<CommentChild>();
					commentData = gson.fromJson(jsonString, CommentListObject.class);
					if (commentData.getComment_list() != null) {
						for (final CommentListItem comment : commentData.getComment_list()) {
							CommentChild commentChild = new CommentChild();
							commentChild.setCommentInfo(comment);
							if (TextUtils.isEmpty(comment.getQuote_comment())) {
								topLevalets.add(commentChild);
								commentChild.setParent(null);
							} else if (comment.getQuote_comment().split("\\|").length == 1) {
								level1.add(commentChild);
							} else if (comment.getQuote_comment().split("\\|").length == 2) {
								level2.add(commentChild);
							}
						}
						
						// Replies to replies are attached first, so a level-1 node already carries
						// its children when it is attached to a top-level node. The match is exact,
						// so id 12 does not match a quote starting "123|...".
						for (CommentChild  childLevel2 : level2) {
							for (CommentChild childLevel1: level1) {
								if (childLevel2.getCommentInfo().answers(childLevel1.getCommentInfo())) {
									if (childLevel1.getChildren() == null) {
										childLevel1.setChildren(new ArrayList<CommentChild>());
									}
									childLevel1.getChildren().add(childLevel2);
									childLevel2.setParent(childLevel1);
									break;
								}
							}
						}
						
						// Level-1 comments that match no top-level comment by id are not
						// shown.
						for (CommentChild child1: level1) {
							for (CommentChild child: topLevalets) {
								if (child1.getCommentInfo().answers(child.getCommentInfo())) {
									if (child.getChildren() == null) {
										child.setChildren(new ArrayList<CommentChild>());
									}
									child.getChildren().add(child1);
									child1.setParent(child);
									break;
								}
							}
						}
						// Rows are built only from topLevalets; deeper comments reach the adapter
						// through each node's children.
						statusLayout.showContent();
						adapter.replaceData(topLevalets);
						// The prompt names the next comment number, so a total of 7 shows
						// "发表第8条评论".
						inputComment.setText("发表第" + (commentData.getTotal() + 1) + "条评论");

					} else {
						showEmptyState();
					}
				} else {
					showEmptyState();
				}	
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		listView = (ListView) rootView.findViewById(R.id.listView);
		adapter = new CommentAdapter(getActivity(), new ArrayList<CommentChild>());
		listView.setAdapter(adapter);
		setTitleText("热门跟帖");
		statusLayout = (MultiStatusFrameLayout) rootView.findViewById(R.id.multiStatusFrameLayout);
        popView = rootView.findViewById(R.id.popview_comment);
        initInputComment(rootView);
	}
	
	/**
	 * Must run after popView is found in initData, because the click listener is attached to it
	 * here.
	 */
	void initInputComment(View root) {
		 // 绑定评论布局
        inputComment = (TextView) root.findViewById(R.id.input_comment);
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	int number = 0;
            	if (commentData != null) {
            		number = commentData.getTotal();
            	}
                // Passes no comment id and no nick name, unlike the reply listeners, which pass
                // the tapped comment's id and name.
                CommentPopupWindow cp = new CommentPopupWindow(getActivity(), itemId, null, null, refreshListener);
                cp.showAtLocation((View) getActivity().findViewById(R.id.readNewsViews), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            }
        });
	}
	
	/**
	 * Every row's data is one top-level CommentChild; its replies are inflated fresh into the
	 * row's repliesLayout each time the row is bound.
	 */
	class CommentAdapter extends BaseListAdapter<CommentChild> {
		
		
		
		public CommentAdapter(Context context, List<CommentChild> data) {
			super(context, 0, data);
		}
		
		/**
		 * Counts two levels below the node: each direct child plus that child's own children. A
		 * comment with 2 replies, one of which has 3 replies, gives 2 + 3 = 5; deeper nodes are
		 * not counted.
		 */
		private int countReplies(CommentChild commentChild) {
			int count = 0;
			if (commentChild.getChildren() != null) {
				for (CommentChild child : commentChild.getChildren()) {
					count++;
					if (child.getChildren() != null) {
						count += child.getChildren().size();
					}
				}
			}
			return count;
		}
		
		/**
		 * Old reply views are removed first because the holder belongs to a recycled row that may
		 * still hold another comment's replies; the bottom padding is added only when there are
		 * replies.
		 */
		private void bindReplies(final ReplyViewHolder holder, CommentChild commentChild, boolean showAll) {
			if (commentChild.getChildren() == null
					|| commentChild.getChildren().size() <= 0) {
				holder.repliesLayout.setVisibility(View.GONE);
				holder.root.setPadding(0, 0, 0, 0);
			} else {
				holder.root.setPadding(0, 0, 0, (int)AppConfig.dpToPx(10));
				holder.repliesLayout.removeAllViews();
				holder.repliesLayout.setVisibility(View.VISIBLE);
				for (CommentChild child : commentChild.getChildren()) {
					addReplyViews(holder.repliesLayout, child, showAll);
				}
			}
		}
		/**
		 * The first-level reply itself is always added, so the three-view cap only limits
		 * second-level replies. With two first-level replies each holding two second-level ones,
		 * the first adds 1 + 2 = 3 views and stops, and the second adds only its own line, giving
		 * 4.
		 */
		private void addReplyViews(LinearLayout parent, CommentChild commentChild, boolean showAll) {
			if (commentChild == null) return;
			addReplyView(parent, commentChild, true);
			if (commentChild.getChildren() != null && commentChild.getChildren().size() > 0) {
				for (CommentChild child : commentChild.getChildren()) {
					// The count is the parent's total child views, so replies added for earlier
					// siblings already count toward the cap.
					if (!showAll && parent.getChildCount() >= 3) {
						break;
					}
					addReplyView(parent, child, false);
					if (!showAll && parent.getChildCount() >= 3) {
						break;
					}
				}
			}
		}
		
		/**
		 * The main flag marks a first-level reply: it is the only kind that opens the reply popup
		 * when tapped and it keeps the icon, while a second-level reply hides the icon and shows
		 * the nick name of the comment it answers.
		 */
		void addReplyView(final LinearLayout parent, final CommentChild commentChild, boolean main) {
			View reply = LayoutInflater.from(getActivity()).inflate(R.layout.replycommentview, parent, false);
			// 图标
			TextView icon = (TextView)reply.findViewById(R.id.reply_icon); 
	        IconFont.applyToView(icon);	
			TextView nameView = (TextView)reply.findViewById(R.id.reply_text1);
			TextView parentNameView = (TextView)reply.findViewById(R.id.reply_text3);
			TextView replyTo = (TextView)reply.findViewById(R.id.reply_text2);
			TextView dateView = (TextView)reply.findViewById(R.id.reply_text4);
			final CommentListItem commentInfo = commentChild.getCommentInfo();
			nameView.setText(commentInfo.getNick_name());
			dateView.setText(DateUtil.getRelativeTimeText(commentInfo.getTime()));
			((TextView)reply.findViewById(R.id.reply_content)).setText(commentInfo.getComment());
        	View.OnClickListener listener = new View.OnClickListener() {
        		
        		@Override
        		public void onClick(View v) {        			
        			// The comment id is turned into a string, and the nick name is passed with it,
        			// so the popup posts a reply to this comment.
        			CommentPopupWindow cp = new CommentPopupWindow(getActivity(), itemId, commentInfo.getComment_id()+"", 
        					commentInfo.getNick_name(), refreshListener);
        			cp.showAtLocation((View) getActivity().findViewById(R.id.readNewsViews), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        		}
        	};
        	if (main) {  				
        		reply.findViewById(R.id.linear_content).setOnClickListener(listener);
        		replyTo.setVisibility(View.GONE);  
        		parentNameView.setVisibility(View.GONE);
        	} else {
        		icon.setVisibility(View.GONE);
        		replyTo.setVisibility(View.VISIBLE);  
        		parentNameView.setVisibility(View.VISIBLE);
        		// If the parent has no nick name the text is left as inflated, since this view is
        		// always newly created.
        		if (commentChild.getParent() != null 
        				&& !TextUtils.isEmpty(commentChild.getParent().getCommentInfo().getNick_name())) {
        			parentNameView.setText(commentChild.getParent().getCommentInfo().getNick_name());
        		}
        	}
        	
        	parent.addView(reply);
		}
		
		class ReplyViewHolder {
			LinearLayout root;
			RoundImageView avatar;
			ImageView replyIcon;
			TextView contentText;
			TextView nameText;
			TextView dateText;
			LinearLayout repliesLayout;
			LinearLayout contentLayout;
			TextView showAllButton;
			ImageView upIcon;
			ImageView downIcon;
			TextView upText;
			TextView downText;
			TextView sourceText;
		}
		
		/**
		 * The list is cleared and refilled in place, so the adapter keeps its list.
		 */
		public void replaceData(List<CommentChild> data) {
			clear();
			addAll(data);
			notifyDataSetChanged();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReplyViewHolder holder;
			// The holder is stored as the view's tag on first inflation and read back when Android
			// hands over a recycled row, so the findViewById lookups run once per row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_comment, parent, false);
				holder = new ReplyViewHolder();
				holder.root = (LinearLayout)convertView.findViewById(R.id.linear);
				holder.avatar = (RoundImageView)convertView.findViewById(R.id.comment_read_img);
				holder.contentText = (TextView)convertView.findViewById(R.id.comment_read_content);
				holder.nameText = (TextView)convertView.findViewById(R.id.comment_read_label);
				holder.dateText = (TextView)convertView.findViewById(R.id.comment_date);
				holder.replyIcon = (ImageView)convertView.findViewById(R.id.reply_icon);
				holder.repliesLayout = (LinearLayout)convertView.findViewById(R.id.commentView);
				holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.linear_content);
				holder.showAllButton = (TextView) convertView.findViewById(R.id.btn_show);
				holder.upIcon = (ImageView) convertView.findViewById(R.id.up_icon);
				holder.upText = (TextView) convertView.findViewById(R.id.up_text);
				holder.downIcon = (ImageView) convertView.findViewById(R.id.down_icon);
				holder.downText = (TextView) convertView.findViewById(R.id.down_text);
				holder.sourceText = (TextView) convertView.findViewById(R.id.source);
				convertView.setTag(holder);
			} else {
			   holder = (ReplyViewHolder) convertView.getTag();
			}
			// Nickname and avatar are cleared when absent, so a recycled row does not keep the
			// previous comment's values.
			final CommentChild commentChild = getItem(position);
			holder.contentText.setText(commentChild.getCommentInfo().getComment());
			if (!TextUtils.isEmpty(commentChild.getCommentInfo().getNick_name())) {
				holder.nameText.setText(commentChild.getCommentInfo().getNick_name());
			} else {
				holder.nameText.setText("");
			}

			holder.dateText.setText(DateUtil.getRelativeTimeText(commentChild.getCommentInfo().getTime()));
			
			if (!TextUtils.isEmpty(commentChild.getCommentInfo().geticon())) {
				ImageLoader.loadImage(holder.avatar.getContext(), commentChild.getCommentInfo().geticon(), holder.avatar);
			} else {
				holder.avatar.setImageDrawable(null);
			}
			
			final ReplyViewHolder finalHolder = holder;
			// Rows always bind collapsed here; the expanded state set by the "show all" button is
			// not stored, so a row scrolled out and back shows at most three reply lines again.
			bindReplies(holder, commentChild, false);	
			int replyCount = countReplies(commentChild);
			// The button uses the two-level count, so a comment with 4 replies in total shows
			// "查看全部回复(4)", and one with 3 or fewer hides it.
			if (commentChild.getChildren() == null || replyCount <= 3) {
				holder.showAllButton.setVisibility(View.GONE);
			} else {
	       		holder.showAllButton.setVisibility(View.VISIBLE);
	       		holder.showAllButton.setText("查看全部回复(" + replyCount + ")");
			}
			
			holder.upText.setText(commentChild.getCommentInfo().getPraise_num()+"");
			holder.downText.setText(commentChild.getCommentInfo().getDegrade_num()+"");
			
			// A praise record of 1 tints the up icon and 0 tints the down icon; no other value
			// tints either, and a tint left from a recycled row is cleared first.
			holder.upIcon.clearColorFilter();
			holder.downIcon.clearColorFilter();
			if (commentChild.getCommentInfo().getMy_praise_record() == 1) {
				holder.upIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
			} else if (commentChild.getCommentInfo().getMy_praise_record() == 0) {
				holder.downIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
			}
			
			holder.showAllButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Rebinds only this row's views with the cap off and hides the button; the
					// adapter data is not changed.
					bindReplies(finalHolder, commentChild, true);
					finalHolder.showAllButton.setVisibility(View.GONE);										
				}
			});
			
        	View.OnClickListener listener = new View.OnClickListener() {

        		@Override
        		public void onClick(View v) {
        			CommentPopupWindow cp = new CommentPopupWindow(getActivity(), itemId, commentChild.getCommentInfo().getComment_id()+"", 
        					commentChild.getCommentInfo().getNick_name(), refreshListener);
        			cp.showAtLocation((View) getActivity().findViewById(R.id.readNewsViews), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        		}
        	};
			// Tapping the top-level comment body opens a reply to that comment, with the same
			// effect as tapping a first-level reply line.
			holder.contentLayout.setOnClickListener(listener);			
			return convertView;
		}
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_readnews;
	}

	@Override
	protected void initView() {
		super.initView();		
		Bundle args = getArguments();
		// Reads the id stored by newInstance; a fragment created without those arguments has no
		// bundle here.
		itemId = args.getString("id");
	}
	
	/**
	 * Used both when the response is null and when it has no comment list; it sets the hint, not
	 * the text, of the input prompt.
	 */
	void showEmptyState() {
		statusLayout.showEmpty(R.drawable.image_no_data, "", "暂无相关数据");
		inputComment.setHint("发表第1条评论");
	}

	@Override
	public void onResume() {
		// Reloads before calling super, so returning to this screen always fetches the comments
		// again.
		loadComments();
		super.onResume();
	}	
}
