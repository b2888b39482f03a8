package com.melsadex.join.homed.mobile;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.melsadex.android.net.request;
import cn.melsadex.android.widget.BaseListAdapter;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.news.CommentPopupWindow;
import com.melsadex.join.homed.mobile.widget.RoundImageView;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.mediaplayer.VideoSurface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoView_Movie extends BasePageIndicatorActivity {

	public String videoId = null;
	Handler uiHandler;
	View rootView;

	int episodeIndex = 0;

	boolean isCollect;
	EventDetail eventDetail = null;
	static VideoDetail videoDetail;
	VideoSurface videoSurface;
	SeriesInfoListObject seriesInfo;
	CommentPopupWindow.OnCommentPostedListener commentCallback;
	TextView mTextSummary;
	TextView mVideoCat;
	TextView mTvDaoyan;
	TextView mTvYanyuan;

	public interface IndexListener {
		void onCount(int count);
	}

	class CommentAdapter extends BaseListAdapter<CommentChild> {

		public CommentAdapter(Context context, List<CommentChild> list) {
			super(context, 0, list);
		}

		/**
		 * Counts two levels only: each direct reply plus that reply's own children. Deeper
		 * descendants are not included. A null child list counts as 0.
		 */
		private int countReplies(CommentChild comment) {
			List<CommentChild> list = comment.getChildren();
			int num = 0;
			if (list != null) {
				for (CommentChild c : comment.getChildren()) {
					num++;
					if (c.getChildren() != null)
						num += c.getChildren().size();
				}
			}
			return num;
		}


		/**
		 * Builds a coloured "A 回复 B" label when quote_comment matches the id of one of the loaded
		 * child comments. Without a match, or with an empty quote_comment, only the nickname is
		 * coloured.
		 */
		private CharSequence buildReplyText(String nickName, String quote_comment, CommentChild comment) {
			CharSequence displayText;
			if (!TextUtils.isEmpty(quote_comment)) {
				for (CommentListObject.CommentListItem item : comment.childComments) {
					if (item.getComment_id().equals(quote_comment)) {
						StringBuilder sb = new StringBuilder();
						sb.append("<font color='").append(getResources().getColor(AppConfig.themeColor)).
								append("'>").append(nickName).append("</font>");
						sb.append("<font color='").append("#000000").append("'>").append("回复").
								append("</font>");
						sb.append("<font color='").append(getResources().getColor(AppConfig.themeColor)).
								append("'>").append(item.getNick_name().startsWith("guest_") ? "游客" : item.getNick_name()).append("</font>");
						displayText = Html.fromHtml(sb.toString());
						return displayText;
					}
				}
			}
			StringBuilder sb = new StringBuilder();
			sb.append("<font color='").append(getResources().getColor(AppConfig.themeColor)).append(
					"'>").
					append(nickName).append("</font>");
			displayText = Html.fromHtml(sb.toString());
			return displayText;
		}

		/**
		 * When collapsed, only the first direct child's comment is shown. When expanded, every
		 * entry of childComments is shown. The bottom padding separates the reply block and is
		 * reset when there are no replies.
		 */
		private void bindReplies(ViewHolder holder, CommentChild comment, boolean hasClicked) {

			if (comment.getChildren() != null && comment.getChildren().size() > 0) {
				holder.itemLayout.setPadding(0, 0, 0, (int) AppConfig.dpToPx(10.0f));
				holder.repliesLayout.removeAllViews();
				holder.repliesLayout.setVisibility(View.VISIBLE);

				if (hasClicked) {
					//展开后显示全部回复
					for (int i = 0; i < comment.childComments.size(); i++) {
						// isClickedView is passed as !hasClicked, so expanded rows get false and
						// may show the "A 回复 B" label, while the collapsed row gets true.
						addReplyIfPresent(holder.repliesLayout,
								comment.childComments.get(i), !hasClicked, comment);
					}


				} else {


					if (comment.getChildren() != null && comment.getChildren().size() > 0) {

						addReplyIfPresent(holder.repliesLayout,
								comment.getChildren().get(0).getCommentInfo(), !hasClicked, comment);

					}
				}


			} else {
				holder.repliesLayout.setVisibility(View.GONE);
				holder.itemLayout.setPadding(0, 0, 0, 0);
			}

		}

		/**
		 * 回复不为空时添加回复视图
		 */
		private void addReplyIfPresent(LinearLayout repliesLayout,
									   CommentListObject.CommentListItem reply, boolean isClickedView, CommentChild comment) {
			if (reply == null)
				return;
			addReplyView(repliesLayout, reply, isClickedView, comment);
		}

		/**
		 * 填充一条回复视图
		 */
		void addReplyView(LinearLayout layout, final CommentListObject.CommentListItem reply, final boolean isClickedView, final CommentChild comment) {
			View childView = LayoutInflater.from(VideoView_Movie.this).inflate(R.layout.replycommentview, layout, false);
			TextView reply_icon = (TextView) childView.findViewById(R.id.reply_icon);
			IconFont.applyToView(reply_icon);
			TextView text1 = (TextView) childView.findViewById(R.id.reply_text1);
			TextView text4 = (TextView) childView.findViewById(R.id.reply_text4);

			if (!TextUtils.isEmpty(reply.getNick_name())) {
				text1.setText(reply.getNick_name().startsWith("guest_") ? "游客" : reply.getNick_name());

				// The plain nickname set above is the fallback; here it is replaced by the
				// quoted-reply label built from the same text.
				if (isClickedView == false) {
					text1.setText(buildReplyText(text1.getText().toString(),
							reply.getQuote_comment(), comment));
				}


			}
			text4.setText(DateUtil.getRelativeTimeText(reply.getTime()));
			((TextView) childView.findViewById(R.id.reply_content)).setText(reply.getComment());


			OnClickListener listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					CommentPopupWindow window = new CommentPopupWindow(VideoView_Movie.this, videoId,
							reply.getComment_id() + "", reply.getNick_name(), commentCallback);
					window.showAtLocation(videoSurface, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			};

			// The reply arrow and click-to-reply handler are attached only when this condition
			// holds; otherwise the arrow is hidden. In the expanded view a quote_comment with no
			// "|" separator qualifies, and in the collapsed view a null quote_comment qualifies.
			// An empty quote_comment qualifies in either view.
			if (	(isClickedView ==true &&reply.getQuote_comment().split("\\|").length == 1)
					|| ( (isClickedView == false && reply.getQuote_comment() == null) ||(reply.getQuote_comment().equals(""))) ) {


				childView.findViewById(R.id.linear_content).setOnClickListener(listener);
				reply_icon.setVisibility(View.VISIBLE);
			}else{
				//隐藏被回复的评论的回复箭头
				reply_icon.setVisibility(View.GONE);
			}
			layout.addView(childView);
		}


		/**
		 * The list contents are replaced in place, and the list is redrawn once after the clear
		 * and add.
		 */
		public void setComments(List<CommentChild> list2) {
			this.clear();
			this.addAll(list2);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// Each row is inflated fresh and convertView is never reused. As a result, holder
			// state and listeners never leak between comments.
			View itemView = inflater.inflate(R.layout.list_item_comment, parent, false);

			final ViewHolder holder = new ViewHolder();
			holder.itemLayout = (LinearLayout) itemView.findViewById(R.id.linear);
			holder.avatarView = (RoundImageView) itemView.findViewById(R.id.comment_read_img);
			holder.contentView = (TextView) itemView.findViewById(R.id.comment_read_content);
			holder.labelView = (TextView) itemView.findViewById(R.id.comment_read_label);
			holder.dateView = (TextView) itemView.findViewById(R.id.comment_date);

			holder.replyIcon = (ImageView) itemView.findViewById(R.id.reply_icon);
			holder.repliesLayout = (LinearLayout) itemView.findViewById(R.id.commentView);
			holder.clickLayout = (LinearLayout) itemView.findViewById(R.id.linear_content);

			holder.showMoreView = (TextView) itemView.findViewById(R.id.btn_show);

			holder.upIcon = (ImageView) itemView.findViewById(R.id.up_icon);
			holder.upText = (TextView) itemView.findViewById(R.id.up_text);
			holder.downIcon = (ImageView) itemView.findViewById(R.id.down_icon);
			holder.downText = (TextView) itemView.findViewById(R.id.down_text);
			holder.sourceView = (TextView)itemView.findViewById(R.id.source);



			itemView.setTag(holder);


			final CommentChild child = (CommentChild) getItem(position);
			holder.comment = child;


			holder.contentView.setText(child.getCommentInfo().getComment());
			if (!TextUtils.isEmpty(child.getCommentInfo().getNick_name())) {
				holder.labelView.setText(child.getCommentInfo().getNick_name().startsWith("guest") ? "游客" : child.getCommentInfo().getNick_name());
			}
			holder.dateView.setText(DateUtil.getRelativeTimeText(child.getCommentInfo().getTime()));

			if (!TextUtils.isEmpty(child.getCommentInfo().geticon()))
				ImageLoader.loadImage(holder.avatarView.getContext(), child.getCommentInfo().geticon(), holder.avatarView);

			// replyCounts is computed but not read anywhere in this method.
			int replyCounts = countReplies(child);

			//显示评论来源
			if(child.getCommentInfo().getComment_source() == 1){
				holder.sourceView.setText("来自：机顶盒");
			}else if(child.getCommentInfo().getComment_source() == 2){
				holder.sourceView.setText("来自：PC 网站");
			}else if(child.getCommentInfo().getComment_source() == 3){
				holder.sourceView.setText("来自：安卓客户端");
			}else if(child.getCommentInfo().getComment_source() == 3){
				holder.sourceView.setText("来自：iPhone客户端");
			}

			// The expand button shows whenever there is at least one direct child. Its label
			// depends on whether the full reply list has already been fetched.
			if (child.getChildren() != null && child.getChildren().size() >= 1) {
				holder.showMoreView.setVisibility(View.VISIBLE);
				holder.repliesLayout.setVisibility(View.VISIBLE);
				if (child.isAnnualLoadingFinished) {
					bindReplies(holder, child, true);
					holder.showMoreView.setText("点击收起");
				} else {
					//默认显示被回复的一条评论
					bindReplies(holder, child, false);
					holder.showMoreView.setText("查看全部回复");
				}
			} else {
				holder.repliesLayout.setVisibility(View.GONE);
				holder.showMoreView.setVisibility(View.GONE);
			}


			holder.showMoreView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (child.isAnnualLoadingFinished) {
						child.isAnnualLoadingFinished = false;
						// Collapsing needs no request. Clearing the flag and asking uiHandler to
						// redraw brings back the one-reply view.
						VideoView_Movie.this.uiHandler.sendEmptyMessage(1);
					} else {
						ApiManager.getInstance().getChildrenComments(
								VideoView_Movie.this, videoId, child.getCommentInfo().getComment_id(),
								new request.ResultCallback() {

									@Override
									public void onSuccess(int code, String content) {
										CommentListObject bean;
										System.err.println("-----------content:" + content);
										if (content != null) {
											bean = new GsonBuilder().create().fromJson(content, CommentListObject.class);
											ArrayList<CommentListObject.CommentListItem> list = bean.getComment_list();
											if (list == null || list.size() <= 0) {
												//判断网络状况
												if (NetworkUtil.isNetworkConnected(VideoView_Movie.this)) {
													ToastUtil.showToast(
															Gravity.CENTER, VideoView_Movie.this, "没有更多了!");
													// The flag is set only when the network is connected
													// and the list came back empty, so the next tap on
													// the button collapses instead of fetching again.
													child.isAnnualLoadingFinished = true;
												} else {
													ToastUtil.showToast(
															Gravity.CENTER, VideoView_Movie.this, getResources().getString(R.string.network_disconnection));
												}

											} else {
												//所有数据已经拿到
												child.isAnnualLoadingFinished = true;
												// The reply list is reversed before it is stored, so
												// rows show in the opposite order to the server's
												// list. The expand flag is set first, so the delayed
												// redraw shows every reply.
												Collections.reverse(list);  //倒排序
												child.childComments = list;
												VideoView_Movie.this.uiHandler.sendEmptyMessageDelayed(1, 200);
											}
										}
										super.onSuccess(code, content);
									}

									@Override
									public void onFailure(Throwable error, String content) {
										if (NetworkUtil.isNetworkConnected(VideoView_Movie.this)) {
											ToastUtil.showToast(Gravity.CENTER, VideoView_Movie.this, getResources().getString(R.string.service_exception));
										} else {
											ToastUtil.showToast(Gravity.CENTER, VideoView_Movie.this, getResources().getString(R.string.network_disconnection));
										}

										super.onFailure(error, content);
									}
								});
						// The toggle button is hidden while the request is in flight. The message
						// to uiHandler is expected to rebuild the rows, and getView shows the
						// button again.
						holder.showMoreView.setVisibility(View.GONE);
					}

				}

			});

			OnClickListener listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					CommentPopupWindow window = new CommentPopupWindow(VideoView_Movie.this, videoId,
							child.getCommentInfo().getComment_id() + "", child.getCommentInfo().getNick_name(), commentCallback);
					window.showAtLocation(videoSurface, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			};

			holder.upText.setText(child.getCommentInfo().getPraise_num() + "");
			holder.downText.setText(child.getCommentInfo().getDegrade_num() + "");
			// Only one icon is tinted, taken from the stored record. A record other than 0 or 1
			// leaves both icons untinted.
			if (child.getCommentInfo().getMy_praise_record() == 1)
				holder.upIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
			else if (child.getCommentInfo().getMy_praise_record() == 0)
				holder.downIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
			OnClickListener listener_praise = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The record is read once before the switch, so every branch decides from the
					// state as it was at tap time, even though the branch then overwrites it. From
					// the branches, 1 means praised, 0 means degraded, and any other value means
					// neither.
					final int my_praise_record = child.getCommentInfo().getMy_praise_record();
					switch (v.getId()) {
						case R.id.up_icon:
							// Praise is refused while a degrade is recorded, so the two counts
							// never move together. The user has to undo the degrade first.
							if (my_praise_record == 0) {
								Toast.makeText(VideoView_Movie.this, "已点踩", Toast.LENGTH_SHORT).show();
								return;
							} else if (my_praise_record == 1)
								setPraise(child.getCommentInfo().getComment_id(), 1, 1, -2, holder.upIcon, holder.upText, holder.downIcon, holder.downText);
							else
								setPraise(child.getCommentInfo().getComment_id(), 1, 1, -1, holder.upIcon, holder.upText, holder.downIcon, holder.downText);
							// The local record and count are flipped right after setPraise is
							// called, without waiting for its result. Tapping again while praised
							// sets the record to -1 and subtracts one, so a count of 5 drops to 4.
							if (my_praise_record == 1) {
								child.getCommentInfo().setMy_praise_record(-1);
								child.getCommentInfo().setPraise_num(child.getCommentInfo().getPraise_num() - 1);
							} else {
								child.getCommentInfo().setMy_praise_record(1);
								child.getCommentInfo().setPraise_num(child.getCommentInfo().getPraise_num() + 1);
							}
							break;
						case R.id.up_text:
							if (my_praise_record == 0) {
								Toast.makeText(VideoView_Movie.this, "已点踩", Toast.LENGTH_SHORT).show();
								return;
							} else if (my_praise_record == 1)
								setPraise(child.getCommentInfo().getComment_id(), 1, 1, -2, holder.upIcon, holder.upText, holder.downIcon, holder.downText);
							else
								setPraise(child.getCommentInfo().getComment_id(), 1, 1, -1, holder.upIcon, holder.upText, holder.downIcon, holder.downText);
							if (my_praise_record == 1) {
								child.getCommentInfo().setMy_praise_record(-1);
								child.getCommentInfo().setPraise_num(child.getCommentInfo().getPraise_num() - 1);
							} else {
								child.getCommentInfo().setMy_praise_record(1);
								child.getCommentInfo().setPraise_num(child.getCommentInfo().getPraise_num() + 1);
							}
							break;
						case R.id.down_icon:
							if (my_praise_record == 1) {
								Toast.makeText(VideoView_Movie.this, "已点赞", Toast.LENGTH_SHORT).show();
								return;
							} else if (my_praise_record == 0)
								setPraise(child.getCommentInfo().getComment_id(), 0, 1, -2, holder.upIcon, holder.upText, holder.downIcon, holder.downText);
							else
								setPraise(child.getCommentInfo().getComment_id(), 0, 1, -1, holder.upIcon, holder.upText, holder.downIcon, holder.downText);
							// This mirrors the praise branch for the degrade count. When already
							// degraded (0), tapping undoes it to -1 and subtracts one; otherwise
							// the record becomes 0 and one is added.
							if (my_praise_record == 0) {
								child.getCommentInfo().setMy_praise_record(-1);
								child.getCommentInfo().setDegrade_num(child.getCommentInfo().getDegrade_num() - 1);
							} else {
								child.getCommentInfo().setMy_praise_record(0);
								child.getCommentInfo().setDegrade_num(child.getCommentInfo().getDegrade_num() + 1);
							}
							break;
						case R.id.down_text:
							if (my_praise_record == 1) {
								Toast.makeText(VideoView_Movie.this, "已点赞", Toast.LENGTH_SHORT).show();
								return;
							} else if (my_praise_record == 0)
								setPraise(child.getCommentInfo().getComment_id(), 0, 1, -2, holder.upIcon, holder.upText, holder.downIcon, holder.downText);
							else
								setPraise(child.getCommentInfo().getComment_id(), 0, 1, -1, holder.upIcon, holder.upText, holder.downIcon, holder.downText);
							if (my_praise_record == 0) {
								child.getCommentInfo().setMy_praise_record(-1);
								child.getCommentInfo().setDegrade_num(child.getCommentInfo().getDegrade_num() - 1);
							} else {
								child.getCommentInfo().setMy_praise_record(0);
								child.getCommentInfo().setDegrade_num(child.getCommentInfo().getDegrade_num() + 1);
							}
							break;
						default:
							return;
					}
					// Redrawing every row lets getView recolour the icons and reprint both counts
					// from the updated comment info.
					notifyDataSetChanged();


				}
			};
			holder.upText.setOnClickListener(listener_praise);
			holder.upIcon.setOnClickListener(listener_praise);
			holder.downIcon.setOnClickListener(listener_praise);

			// A tap on the whole row opens the reply popup for the top-level comment via the
			// holder's own onClick.
			holder.itemLayout.setOnClickListener(holder);

			return itemView;
		}

		class ViewHolder implements OnClickListener {

			CommentChild comment;
			LinearLayout itemLayout;
			RoundImageView avatarView;
			TextView contentView;
			TextView labelView;
			TextView dateView;

			ImageView replyIcon;
			LinearLayout repliesLayout;
			LinearLayout clickLayout;


			TextView showMoreView;
			TextView sourceView;

			ImageView upIcon;
			ImageView downIcon;
			TextView upText;
			TextView downText;

			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.linear) {
					CommentPopupWindow window = new CommentPopupWindow(VideoView_Movie.this, videoId,
							comment.getCommentInfo().getComment_id() + "", comment.getCommentInfo().getNick_name(), commentCallback);
					window.showAtLocation(videoSurface, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		}

	}

}
