package com.melsadex.join.homed.mobile.vodplayer;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.ContentContainer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.OnLineDeviceHelper;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.BaseActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.comment.CommentAdapter;
import com.melsadex.join.homed.mobile.listener.OnAdapterItemClickListener;
import com.melsadex.join.homed.mobile.media.DownloadRatePopup;
import com.melsadex.join.homed.mobile.media.PlayLoadingFragment;
import com.melsadex.join.homed.mobile.message.MirrorControlManager;
import com.melsadex.join.homed.mobile.news.CommentPopupWindow;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.PageRouter;
import com.melsadex.join.homed.mobile.vodplayer.adapter.EpisodeGridAdapter;
import com.melsadex.join.homed.mobile.vodplayer.adapter.EpisodePagerAdapter;
import com.melsadex.join.homed.mobile.vodplayer.adapter.MusicProgramAdapter;
import com.melsadex.join.homed.mobile.vodplayer.adapter.NewsPosterAdapter;
import com.melsadex.join.homed.mobile.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.widget.AdMediaController;
import com.melsadex.join.homed.mobile.widget.ExpandGridView;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.mobile.widget.VodMediaController;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.DisplayUtil;
import com.melsadex.join.homed.utils.PreferenceStore;
import com.melsadex.join.homed.widget.DialogResultListener;
import com.melsadex.join.homed.widget.UnderLinePageIndicator;
import com.melsadex.join.homed.widget.callback.ActivityCallback;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class VodPlayerActivity extends BaseActivity implements ActivityCallback {

    private int playMode = 1;
    private long actionParam = -1L;
    private Boolean isFavorite = false;
    private boolean casting = false;

    MusicProgramAdapter musicAdapter;
    NewsPosterAdapter recommendAdapter;
    CommentAdapter commentAdapter;
    ContentContainer sectionAdapter;
    private String playUrl;
    PageStateLayout pageStateLayout;
    View loadingView;
    View contentView2;
    View errorLayout;
    View adPausePictureView;
    TextView tipText;
    private long offTime;
    ListView listView;
    VideoSurface videoSurface;
    ImageView favoriteIcon;
    TextView collectText;
    UnderLinePageIndicator pageIndicator;
    TextView broadcastCountView;
    TextView abstractView;
    ViewPager viewPager;
    DownloadRatePopup episodePopup;
    EpisodePagerAdapter episodePagerAdapter;
    View loadingView2;
    SeriesInfoListObject seriesInfo;
    VideoDetail videoDetail;
    EpisodeGridAdapter episodeListAdapter;
    EventDetail eventDetail;
    private String programId;

    /**
     * Reloads the whole comment list after a post or reply, so the new entry shows up.
     */
    CommentPopupWindow.OnCommentPostedListener commentListener = new CommentPopupWindow.OnCommentPostedListener() {
        @Override
        public void onCommentPosted() {
            loadComments(programId);
        }
    };

    AdImageSwitcher adImageSwitcher;
    AdMediaController adMediaController;

    VodMediaController mediaController;

    View anchorView;
    public boolean shareShown = false;

    private boolean adDisabled = false;
    boolean autoPlay = false;

    private void setupRecommend() {
        // Content type 1103 gets a two-column grid with a "more" link to the configured channel.
        // Every other type, including a missing seriesInfo, gets a plain poster list.
        if (seriesInfo != null && seriesInfo.content_type == 1103) {
            String musicTitle = "热推";
            {
                createSectionHeader(musicTitle, "更多", 0, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TypeListObject.TypeChildren pindao = MobileApplication.getTypeChildren(AppConfig.typeSetting);
                        // If the configured channel cannot be found, the "more" link does nothing.
                        if (pindao != null)
                            PageRouter.openProgramList(VodPlayerActivity.this, pindao.getId(), 0);
                    }
                });

                musicAdapter = new MusicProgramAdapter(this, new ArrayList<RecommendData.RecommendInfo>());

                ExpandGridView musicGridView = new ExpandGridView(this);
                musicGridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT
                        , AbsListView.LayoutParams.WRAP_CONTENT));
                musicGridView.setHorizontalSpacing((int) AppConfig.dpToPx(10.0F));
                musicGridView.setVerticalSpacing((int) AppConfig.dpToPx(5.0F));
                musicGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                musicGridView.setAdapter(musicAdapter);
                musicGridView.setNumColumns(2);
                musicGridView.setPadding(DisplayUtil.dip2px(10.0F), 0, DisplayUtil.dip2px(10.0F), DisplayUtil.dip2px(5.0F));
                musicAdapter.setItemClickListener(new OnAdapterItemClickListener() {
                    @Override
                    public void onItemClick(BaseAdapter adapter, View view, int position) {
                        RecommendData.RecommendInfo info =
                                (RecommendData.RecommendInfo) adapter.getItem(position);
                        playRecommend(info);
                    }
                });
                // The grid goes in as a single view rather than an adapter, so only the grid's own
                // adapter tracks the items.
                sectionAdapter.addView(musicGridView);

                loadRecommend(programId, musicAdapter, true);
            }

        } else {
            String title = "推荐";
            {
                createSectionHeader(title, "", 0, false, null);

                recommendAdapter = new NewsPosterAdapter(this, new ArrayList<RecommendData.RecommendInfo>());
                recommendAdapter.setItemClickListener(new OnAdapterItemClickListener() {
                    @Override
                    public void onItemClick(BaseAdapter adapter, View view, int position) {
                        RecommendData.RecommendInfo info = (RecommendData.RecommendInfo) adapter.getItem(position);
                        playRecommend(info);
                    }
                });
                sectionAdapter.addAdapter(recommendAdapter);

                loadRecommend(programId, recommendAdapter, false);
            }
        }

    }

    private void setupComments() {
        {
            String title = "评论";
            createSectionHeader(title, "", 0, false, null);

            // The adapter starts empty and is filled later by loadComments.
            commentAdapter = new CommentAdapter(this, programId, new ArrayList<CommentChild>()) {
                @Override
                public void onReplyClick(CommentListObject.CommentListItem child) {
                    CommentPopupWindow commentPopupWindow = new CommentPopupWindow(VodPlayerActivity.this, programId, "" + child.getComment_id(), child.getNick_name(), commentListener);
                    commentPopupWindow.showAtLocation(videoSurface, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

                // Forwards the refresh to the section container so the merged list redraws when
                // comment data changes. Without it, vote counts would update in the adapter but
                // not on screen.
                @Override
                public void notifyDataSetChanged() {
                    super.notifyDataSetChanged();
                    sectionAdapter.notifyDataSetChanged();
                }
            };

            commentAdapter.setListener(new CommentAdapter.OnItemActionListener() {
                @Override
                public void onItemAction(BaseAdapter baseAdapter, View view, CommentAdapter.ViewHolder holder, int position) {
                    CommentChild child = (CommentChild) baseAdapter.getItem(position);

                    // Reads the viewer's current vote on this comment before the click is handled.
                    // 1 means already praised, 0 means already degraded, anything else means no
                    // vote yet.
                    int record_status = child.getCommentInfo().getMy_praise_record();
                    // -1: 点赞或点踩，-2: 取消已有的点赞或点踩
                    int status;
                    switch (view.getId()) {

                        case R.id.linear:
                            CommentPopupWindow commentPopupWindow = new CommentPopupWindow(VodPlayerActivity.this, programId, "" + child.getCommentInfo().getComment_id(), child.getCommentInfo().getNick_name(), commentListener);
                            commentPopupWindow.showAtLocation(videoSurface, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            break;
                        case R.id.up_icon:
                            // A praise click is refused while a degrade stands. Both votes are
                            // never held at once, so the user has to clear the degrade first.
                            if (record_status==0){
                                Toast.makeText(VodPlayerActivity.this,"已点踩",Toast.LENGTH_SHORT).show();
                            }else {
                                // Clicking praise again on an already praised comment sends -2 to
                                // withdraw it. With no vote yet it sends -1 to add one.
                                if (record_status == 1) {
                                    status = -2;
                                } else {
                                    status = -1;
                                }

                                // The request carries 1 to mark a praise. The degrade branches
                                // pass 0 in the same position.
                                praiseOrDegrade(child.getCommentInfo().getComment_id(), 1, 1, status, holder.praiseIcon, holder.praiseText, holder.degradeIcon, holder.degradeText);
                                // The local record and count change right away, without waiting
                                // for the server reply. For example, praise_num 5 with no vote
                                // becomes 5+1=6 and record 1, and a second click takes it back to
                                // 5 and record -1.
                                if (status==-1){
                                    child.getCommentInfo().setMy_praise_record(1);
                                    child.getCommentInfo().setPraise_num(child.getCommentInfo().getPraise_num()+1);
                                }else {
                                    child.getCommentInfo().setMy_praise_record(-1);
                                    child.getCommentInfo().setPraise_num(child.getCommentInfo().getPraise_num()-1);
                                }
                                commentAdapter.notifyDataSetChanged();
                            }


                            break;
                        // This mirrors the praise branch with the roles swapped. A standing praise
                        // (1) blocks it, a standing degrade (0) is withdrawn with -2, and
                        // otherwise -1 adds a degrade.
                        case R.id.down_icon:
                            if (record_status == 1) {
                                Toast.makeText(VodPlayerActivity.this, "已点赞", Toast.LENGTH_SHORT).show();
                            } else {
                                if (record_status == 0) {
                                    status = -2;
                                } else {
                                    status = -1;
                                }
                                praiseOrDegrade(child.getCommentInfo().getComment_id(), 0, 1, status, holder.praiseIcon, holder.praiseText, holder.degradeIcon, holder.degradeText);
                                if (status == -1) {
                                    child.getCommentInfo().setMy_praise_record(0);
                                    child.getCommentInfo().setDegrade_num(child.getCommentInfo().getDegrade_num() + 1);
                                } else {
                                    child.getCommentInfo().setMy_praise_record(-1);
                                    child.getCommentInfo().setDegrade_num(child.getCommentInfo().getDegrade_num() - 1);
                                }


                                commentAdapter.notifyDataSetChanged();
                            }

                            break;
                        // The text labels behave the same as their icons, so a change to the icon
                        // branches has to be repeated here.
                        case R.id.up_text:
                            if (record_status == 0) {
                                Toast.makeText(VodPlayerActivity.this, "已点踩", Toast.LENGTH_SHORT).show();
                            } else {
                                if (record_status == 1) {
                                    status = -2;
                                } else {
                                    status = -1;
                                }

                                praiseOrDegrade(child.getCommentInfo().getComment_id(), 1, 1, status, holder.praiseIcon, holder.praiseText, holder.degradeIcon, holder.degradeText);
                                if (status == -1) {
                                    child.getCommentInfo().setMy_praise_record(1);
                                    child.getCommentInfo().setPraise_num(child.getCommentInfo().getPraise_num() + 1);
                                } else {
                                    child.getCommentInfo().setMy_praise_record(-1);
                                    child.getCommentInfo().setPraise_num(child.getCommentInfo().getPraise_num() - 1);
                                }

                                commentAdapter.notifyDataSetChanged();
                            }


                            break;
                        case R.id.down_text:
                            if (record_status == 1) {
                                Toast.makeText(VodPlayerActivity.this, "已点赞", Toast.LENGTH_SHORT).show();
                            } else {
                                if (record_status == 0) {
                                    status = -2;
                                } else {
                                    status = -1;
                                }

                                praiseOrDegrade(child.getCommentInfo().getComment_id(), 0, 1, status, holder.praiseIcon, holder.praiseText, holder.degradeIcon, holder.degradeText);
                                if (status == -1) {
                                    child.getCommentInfo().setMy_praise_record(0);
                                    child.getCommentInfo().setDegrade_num(child.getCommentInfo().getDegrade_num() + 1);
                                } else {
                                    child.getCommentInfo().setMy_praise_record(-1);
                                    child.getCommentInfo().setDegrade_num(child.getCommentInfo().getDegrade_num() - 1);
                                }


                                commentAdapter.notifyDataSetChanged();
                            }
                            break;
                    }
                }
            });
            sectionAdapter.addAdapter(commentAdapter);

            loadComments(programId);
        }
    }

    private void toggleFavorite() {
        if (!isLoggedIn()) {
            showLoginDialog();
            return;
        }

        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast("网络不可用，操作失败");
            return;
        }

        // In restricted mode the favorite is stored against the series id when one exists,
        // otherwise against the program id.
        String _id = programId;
        if (isRestrictedMode() && eventDetail != null && !TextUtils.isEmpty(eventDetail.getSeries_id())) {
            _id = eventDetail.getSeries_id();
        }
        String id = _id;


        // Both favorite buttons stay disabled until the reply arrives, so repeated taps cannot
        // send overlapping requests that would flip the state twice.
        favoriteIcon.setClickable(false);
        mediaController.getFavoriteIcon().setClickable(false);
        Logger.d("VodPlayerActivity", "favoriteOperation current favorite:" + isFavorite);
        // The current state is passed in, so the server toggles away from it. The local flag is
        // flipped only after a reply with ret 0.
        ApiManager.getInstance().setFavorite(isFavorite.booleanValue(), id, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String reply) {
                // Clickability is restored before the reply is checked, so an empty or failed
                // reply leaves the buttons usable again.
                if (favoriteIcon != null) {
                    favoriteIcon.setClickable(true);
                    mediaController.getFavoriteIcon().setClickable(true);
                }

                if (TextUtils.isEmpty(reply)) {
                    showToast("数据异常，操作失败");
                    return;
                }
                Gson gson = new GsonBuilder().create();
                BaseResponse response = gson.fromJson(reply, BaseResponse.class);
                if (response == null || response.ret != 0) {
                    showToast("数据异常，操作失败");
                    return;
                }
                // The flag flips only on success. Every failure path returns before this point and
                // leaves the icon unchanged.
                isFavorite = !isFavorite;
                updateFavoriteIcon();
            }
        });
    }

    private void updateFavoriteIcon() {
        if (isFavorite) {
            favoriteIcon.setImageResource(R.drawable.ic_home_favorite);
            favoriteIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_common_collect_normal);
            favoriteIcon.setColorFilter(getResources().getColor(R.color.color_3));
        }
        // The full-screen controller's icon is kept in step with the inline one.
        mediaController.setFavoriteState(isFavorite.booleanValue());
    }

    private void autoPlayNext() {
        // Auto-play is on by default when the setting has never been stored.
        boolean auto = PreferenceStore.getInstance(this, AppConfig.settingsKey).getBoolean("auto_play_recommend", true);
        Logger.d("VodPlayerActivity", "VideoView_Movie,currentPlayOrder=" + auto);
        SeriesInfoListObject listData = seriesInfo;
        // A series with more than one episode moves on to the next episode. Single videos instead
        // fall back to the first recommendation.
        if (listData != null && listData.getVideo_list() != null && listData.getVideo_list().size() > 1) {
            String sid = ((SeriesInfoListObject.SeriesInfoListItem) listData.getVideo_list().get(listData.getVideo_list().size() - 1)).getVideo_id();
            //当前视频不是最后一集
            if (!sid.equals(programId) && auto) {
                playNextEpisode();
            } else {
                showFullScreenRecommend();
            }
        } else {
            if (auto) {
                // 播放推荐的第一首
                stopPlayback();
                postUserAction(19, null, 7);
                // If there are no recommendations yet, the user sees a toast and playback stays
                // stopped.
                if (recommendAdapter == null || recommendAdapter.getCount() == 0) {
                    Toast.makeText(this, "暂无推荐影片", Toast.LENGTH_SHORT).show();
                    return;
                }
                RecommendData.RecommendInfo playObject = recommendAdapter.getItem(0);
                setPlayProgram(playObject.getId(), playObject.getSeries_id(), playObject.getType());
                // Action parameter 9 records that this play came from an automatic recommendation.
                // The same "9" is reported in the user action that follows.
                actionParam = 9L;
                // While casting, the new program is pushed to the screen from position 0.
                if (casting)
                    pushToScreen(0L);
                if (!TextUtils.isEmpty(programId))
                    postUserAction(1, "9", 0);
            } else {
                showFullScreenRecommend();
            }
        }
    }

    private void playNextEpisode() {
        List<SeriesInfoListObject.SeriesInfoListItem> episodeList = seriesInfo.getVideo_list();
        // If programId is not in the list, index ends equal to the list size. The check below then
        // wraps around to the first episode.
        int index = 0;
        for (int n = episodeList.size(); index < n; index++) {
            if (episodeList.get(index).getVideo_id().equals(programId))
                break;
        }

        SeriesInfoListObject.SeriesInfoListItem newEvent;
        // The last episode wraps back to the first. For example, with 5 episodes an index of 4 (or
        // 5 when not found) selects item 0.
        if (index >= episodeList.size() - 1) {
            Logger.d("VodPlayerActivity", "已播放到最后一集");
            newEvent = episodeList.get(0);
        } else {
            newEvent = episodeList.get(index + 1);
        }

        playNewEventItem(newEvent);
    }

    private void checkNetworkAndPlay() {
        // Type 0 means no network and type 4 starts playback directly. Types 1 to 3 go through the
        // mobile-data reminder check.
        switch (NetworkUtil.getNetworkType(this)) {
            case 0:
                Toast.makeText(this, "当前网络不可用！", Toast.LENGTH_SHORT).show();
                showRemindFragment(4);
                return;
            case 1:
            case 2:
            case 3:
                // A reminder setting of 1 warns every time. 0 warns only until the isRemind flag
                // is set. Any other value never warns.
                int remindSwitch = PreferenceStore.getInstance(this, AppConfig.settingsKey).getInt("nonwifiremind", 1);
                Boolean isRemindToday = PreferenceStore.getInstance(this, AppConfig.settingsKey).getBoolean("isRemind", false);
                // Playback starts without a prompt unless the setting is 1, or it is 0 and no
                // reminder has been shown yet.
                if (remindSwitch != 1 && (remindSwitch != 0 || isRemindToday)) {
                    startPlayback();
                } else {
                    // 弹出对话框提醒
                    if (remindSwitch == 0)
                        PreferenceStore.getInstance(this, AppConfig.settingsKey).putBoolean("isRemind", true).commit();
                    // The dialog's left button closes the player, and its right button starts
                    // playback. Touching outside the dialog does not dismiss it.
                    final Dialog dialog = new Dialog(this);
                    final View dialogView = LayoutInflater.from(MobileApplication.appContext)
                            .inflate(R.layout.dialog_network, null);

                    dialog.setContentView(dialogView);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    TextView tips = (TextView) dialogView.findViewById(R.id.msg);
                    tips.setText(Html.fromHtml("当前正使用数据流量网络，<br>是否继续观看"));
                    dialogView.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialogView.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startPlayback();
                            dialog.dismiss();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                return;
            case 4:
                startPlayback();
                return;
        }
    }

    private void updateSourceVisibility() {
        // The loading overlay stays visible in restricted mode and for video sources 1 and 2.
        if (isRestrictedMode() || (videoDetail != null && (videoDetail.getVideo_source() == 1 || videoDetail.getVideo_source() == 2)))
            loadingView2.setVisibility(View.VISIBLE);
        else
            loadingView2.setVisibility(View.GONE);
    }

    private void onPushScreenClick() {
        // A login state of zero or below blocks casting.
        if (AppConfig.loginState <= 0) {
            showToast("登录才能使用此功能，请先登录！");
            return;
        }
        if (TextUtils.isEmpty(programId)) {
            return;
        }

        OnLineDeviceHelper.fetchOnlineDevices(new OnLineDeviceHelper.DeviceListCallback() {

            @Override
            public void onDeviceList(List<RespDevList.Device> devices) {
                // At least two online devices are needed, one of which is this phone. Only device
                // types "1" and "2" count as cast targets.
                if (devices == null || devices.size() < 2) { // 在线设备小于两个不能投屏
                    mediaController.hide2();
                    showDialogFragment(8);
                } else {
                    List<RespDevList.Device> targetList = new ArrayList<>();
                    for (RespDevList.Device device : devices) {
                        if (device.device_type.equals("1") || device.device_type.equals("2"))
                            targetList.add(device);
                    }
                    if (targetList.size() == 0) {
                        mediaController.hide2();
                        showDialogFragment(8);
                    } else {
                        mediaController.showDefault();
                        // The push button is disabled for one second after each tap to absorb
                        // rapid repeated taps.
                        mediaController.setPushEnabled(false, casting);
                        mediaController.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mediaController.setPushEnabled(true, casting);
                            }
                        }, 1000L);

                        if (casting) { // 询问是否要退出投屏
                            final MessageDialog dialog = MessageDialog.newInstance(100);
                            dialog.show(getSupportFragmentManager(), "exitPushScreen");
                            // The pending transaction is run now so that the dialog exists before
                            // its texts, visibility and callback are set.
                            getSupportFragmentManager().executePendingTransactions(); // 让弹窗同步显示
                            dialog.setButtonTexts("是否结束投屏？", "否", "", "是");
                            dialog.setButtonVisibility(0, 0, View.GONE, 0);
                            dialog.setCallback(new DialogResultListener() {
                                @Override
                                public void onResult(int result) {
                                    // Result 104 comes from the right-hand "是" button. Only that
                                    // result ends the cast.
                                    if (result == 104) {
                                        Toast.makeText(getApplicationContext(), "结束投屏", Toast.LENGTH_LONG).show();
                                        stopCasting();
                                        MirrorControlManager.getInstance(VodPlayerActivity.this).sendTimerVolume(10110L, -1L, 0);
                                    }
                                }
                            });
                        } else {
                            // When not yet casting, the session starts at the current playback
                            // position.
                            resumePlaybackPosition();
                            postUserAction(11, null, 0);
                        }
                    }
                }
            }
        });
    }

    private void resumePlaybackPosition() {
        // The position is converted from milliseconds to seconds, so 83500 ms becomes 83. At 0 it
        // falls back to offTime.
        long i = videoSurface.getCurrentPosition() / 1000L;
        if (i == 0L)
            i = offTime;
        pushToScreen(i);
    }

    private void startCasting() {
        // Mute only on the first transition into casting, so the saved volume is not replaced by
        // the muted level.
        if (!casting)
            mediaController.setSilentMode();
        casting = true;
        mediaController.setPushEnabled(true, true);
    }

    private void stopCasting() {
        // Returning early when not casting keeps restoreVolume from running without a matching
        // setSilentMode.
        if (!casting)
            return;

        casting = false;
        mediaController.restoreVolume();

        mediaController.setPushEnabled(true, false);
    }

    private void showFullScreenRecommend() {
        Logger.d("VodPlayerActivity", "showFullScreenRecommend");
        videoSurface.stopPlay();

        // Marks that playback was stopped, so the controller can offer a replay.
        mediaController.replayPending = true;
        Logger.d("VodPlayerActivity", Boolean.valueOf(playMode != 1));
        if (playMode != 1) {
            showDialogFragment(3);
        }
    }

    private void showLoading() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.remind_fragment_holder);
        loadingView.setVisibility(View.VISIBLE);
        mediaController.hide2();
        // An existing loading fragment is reused rather than stacked.
        PlayLoadingFragment f = fragment instanceof PlayLoadingFragment ? (PlayLoadingFragment) fragment : new PlayLoadingFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.remind_fragment_holder, f).commitAllowingStateLoss();
    }

    private void hideLoading() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.remind_fragment_holder);
        // Only the overlay and controller change here. The transaction is built but not committed.
        if (f instanceof PlayLoadingFragment && loadingView.getVisibility() == View.VISIBLE) {
            getSupportFragmentManager().beginTransaction().remove(f);
            loadingView.setVisibility(View.INVISIBLE);
            mediaController.hide2();
        }
    }

    private void showPlayer() {
        // Re-enables ads and shows the player and content while hiding every error view.
        adDisabled = false;
        findViewById(R.id.player_wrap).setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        contentView2.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        findViewById(R.id.error_layout_name).setVisibility(View.GONE);
        pageStateLayout.showContent();
    }

    private void resetPlayerState() {
        if (tipText != null)
            tipText.setVisibility(View.GONE);
        // In any mode other than 1, the player leaves fullscreen before the reminder fragment is
        // shown.
        if (playMode != 1)
            mediaController.exitFullscreen();
        showRemindFragment(5);
    }

}
