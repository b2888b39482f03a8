/*
 * Routes a program of a given numeric type to the screen that plays or shows it. A Builder gathers
 * the context, type, program id and optional values, and build() creates a PlayerNavigator whose
 * constructor copies them and runs navigate() at once. navigate() either prepares an ARouter
 * postcard for a later start() call, launches a screen itself (type 13, and the v1 vod paths after
 * fetching a series id), shows a blocking dialog or toast, or tells the PlayerCallback that
 * playback was blocked. Callers therefore call build() and then start(); start() does nothing when
 * navigate() left no postcard.
 */
package com.melsadex.join.homed.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.lib.R;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;

/**
 * 节目播放导航
 */
public class PlayerNavigator {
    private static final String TAG = "PlayerNavigator";
    /**
     * Public static switch shared by every instance: true sends live and vod types to the v2
     * player routes with EXTRA_-prefixed keys, false to the v1 routes with their own key names
     * and, for vod without a series id, a lookup request first.
     */
    public static boolean useV2Player = true;
    private PlayerCallback listener;
    private Context context;
    private int type;
    private String programId;
    private long actionParam;
    private String labelParam;
    private String seriesId;
    private MusicPlayObject.MusicPlayItem musicItem;
    private int offTime;
    private String extraId;
    private int extraInt;

    /**
     * Set by navigate() for routed types and consumed by start(); the asynchronous v1 callbacks
     * assign it later and navigate on their own.
     */
    private Postcard postcard;
    /**
     * Assigned only in the type 13 branch, which starts the intent directly.
     */
    private Intent intent;
    private Builder builder;

    /**
     * Constructing the navigator has side effects: navigate() runs here, so dialogs, toasts,
     * callback calls and type 13 launches happen during build(), before start() is called.
     */
    public PlayerNavigator(Builder builder) {
        this.builder = builder;
        this.context = this.builder.context;
        this.type = this.builder.getType();
        this.programId = this.builder.getProgramId();
        this.actionParam = this.builder.getActionParam();
        // Builder has no setters for labelParam, offTime, extraId or extraInt, so these carry the
        // Builder constructor's values: labelParam and extraId null, offTime and extraInt 0.
        this.labelParam = this.builder.getLabelParam();
        this.seriesId = this.builder.getSeriesId();
        this.musicItem = this.builder.getMusicItem();
        this.offTime = this.builder.getOffTime();
        this.extraId = this.builder.getExtraId();
        this.extraInt = this.builder.getExtraInt();
        this.listener = builder.listener;
        Log.d(TAG, "Type:" + type + " ProgramId:" + programId + " SeriesId:" + seriesId
                + " ActionParam:" + actionParam + " LabelParam:" + labelParam);
        navigate();
    }

    /**
     * Convenience entry point equivalent to new Builder(context, type, programId).
     */
    public static Builder newBuilder(Context context, int type, String programId) {
        return new Builder(context, type, programId);
    }

    /**
     * Shows a non-cancelable, centered dialog. isLogin true is the logged-in user who is not a
     * manager, and gets a single confirm button. isLogin false is the logged-out user, who gets
     * "log in now" on the left, which opens the login route, and "keep browsing" on the right.
     */
    private void showPlayBlockedDialog(boolean isLogin) {
        final Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(view);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Dialog width is 80% of the full screen width, truncated to int; for example, a 1080 px
        // screen gives 864 px.
        layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);

        TextView content = view.findViewById(R.id.dialog_content);
        TextView right = view.findViewById(R.id.dialog_right);
        TextView left = view.findViewById(R.id.dialog_left);
        TextView center = view.findViewById(R.id.dialog_center);

        if (isLogin) {
            content.setText("当前账号不能播放，请联系管理员，联系方式：admin@mail.example");
            center.setText("确定");
            center.setVisibility(View.VISIBLE);
            left.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
        } else {
            content.setText("登录之后才能播放，请先登录!");
            center.setVisibility(View.GONE);
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            left.setText("立即登录");
            right.setText("继续浏览");
        }
        // All three listeners are attached in both modes; buttons set to GONE simply cannot be
        // clicked.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                navigateToLogin();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void navigate() {
        switch (type) {
            case 1:
                // When AppConfig.pushEnabled is set, playing requires both isPlayAllowed
                // (loginState > 0) and AppConfig.isManager(). A logged-in non-manager gets the
                // account dialog and a logged-out user the login dialog, and both stop here with
                // no postcard. With pushEnabled off, no check is made.
                if (AppConfig.pushEnabled) {
                    if (isPlayAllowed()) {
                        if (!AppConfig.isManager()){
                            showPlayBlockedDialog(true);
                            return;
                        }
                    } else {
                        showPlayBlockedDialog(false);
                        return;
                    }
                }
                // v2 receives play mode 1 and the channel id under EXTRA_ keys; v1 gets the same
                // values under type, channelid, label and action_param.
                if (useV2Player) {
                    postcard = ARouter.getInstance().build("/activity/channel/v2/player")
                            .withInt("EXTRA_PLAY_MODE", 1)
                            .withString("EXTRA_CHANNEL_ID", programId)
                            .withString("EXTRA_LABEL_PARAM", labelParam)
                            .withLong("EXTRA_ACTION_PARAM", actionParam);
                } else {
                    postcard = ARouter.getInstance().build("/activity/channel/v1/player")
                            .withInt("type", 1)
                            .withString("channelid", programId)
                            .withString("label", labelParam)
                            .withLong("action_param", actionParam);
                }
                break;
            // News detail opens without any login check.
            case 8:
                postcard = ARouter.getInstance().build("/activity/news/detail").withString("news_id", programId);
                break;
            // Types 2 and 98 share type 1's login gate and then go to the vod player.
            case 2:
            case 98:
                if (AppConfig.pushEnabled) {
                    if (isPlayAllowed()) {
                        if (!AppConfig.isManager()){
                            showPlayBlockedDialog(true);
                            return;
                        }
                    } else {
                        showPlayBlockedDialog(false);
                        return;
                    }
                }
                // v2 passes the original type through along with the possibly empty seriesId;
                // offTime is widened to long.
                if (useV2Player) {
                    postcard = ARouter.getInstance().build("/activity/vod/v2/player")
                            .withInt("EXTRA_PROGRAM_TYPE", type)
                            .withString("EXTRA_PROGRAM_ID", programId)
                            .withString("EXTRA_SERIES_ID", seriesId)
                            .withLong("EXTRA_OFF_TIME", (long) offTime)
                            .withString("EXTRA_LABEL_PARAM", labelParam)
                            .withLong("EXTRA_ACTION_PARAM", actionParam);
                } else {
                    // The v1 player needs a series id. When none was given it is fetched
                    // asynchronously, and postcard stays null until the reply arrives, so an
                    // immediate start() only logs and returns.
                    if (TextUtils.isEmpty(seriesId)) {
                        Log.w(TAG, "program's type is 2 or 98,need seriesId,try to get SERIES_ID ...");
                        ApiManager.getInstance().getVideoInfo(programId, new JSONApiHelper.StringResponseListener() {
                            @Override
                            public void onResponse(String str) {
                                // A null response ends with no navigation. Otherwise Gson maps the
                                // JSON to VideoDetail, and this path sends type 98 and navigates
                                // itself instead of waiting for start().
                                if (str != null) {
                                    Log.d(TAG, "getVideoInfo:" + str);
                                    VideoDetail detail = new Gson().fromJson(str, VideoDetail.class);
                                    postcard = ARouter.getInstance().build("/activity/vod/v1/player")
                                            .withInt("type", 98)
                                            .withString("series_id", detail.getSeries_id())
                                            .withLong("offtime", (long) offTime)
                                            .withString("label", labelParam)
                                            .withLong("action_param", actionParam);
                                    // vodid is added only when the program id differs from the
                                    // series id. For example, program id "a" with series id "b"
                                    // adds vodid "a", while equal ids add nothing.
                                    if (!detail.getSeries_id().equals(programId)) {
                                        postcard.withString("vodid", programId);
                                    }
                                    postcard.navigation();
                                }
                            }
                        });
                    } else {
                        postcard = ARouter.getInstance().build("/activity/vod/v1/player")
                                .withInt("type", 98)
                                .withString("series_id", seriesId)
                                .withLong("offtime", (long) offTime)
                                .withString("label", labelParam)
                                .withLong("action_param", actionParam);
                        // Same vodid rule as in the fetched branch.
                        if (!seriesId.equals(programId)) {
                            postcard.withString("vodid", programId);
                        }
                    }
                }
                break;
            // Types 4 and 99 mirror 2 and 98, but the v1 player is given type 3 and the lookup
            // uses getEventDetail.
            case 4:
            case 99:
                if (AppConfig.pushEnabled) {
                    if (isPlayAllowed()) {
                        if (!AppConfig.isManager()){
                            showPlayBlockedDialog(true);
                            return;
                        }
                    } else {
                        showPlayBlockedDialog(false);
                        return;
                    }
                }
                if (useV2Player) {
                    postcard = ARouter.getInstance().build("/activity/vod/v2/player")
                            .withInt("EXTRA_PROGRAM_TYPE", type)
                            .withString("EXTRA_PROGRAM_ID", programId)
                            .withString("EXTRA_SERIES_ID", seriesId)
                            .withLong("EXTRA_OFF_TIME", (long) offTime)
                            .withString("EXTRA_LABEL_PARAM", labelParam)
                            .withLong("EXTRA_ACTION_PARAM", actionParam);
                } else {
                    if (TextUtils.isEmpty(seriesId)) {
                        Log.w(TAG, "program's type is 4 or 99,need seriesId,try to get SERIES_ID ...");
                        ApiManager.getInstance().getEventDetail(programId, new JSONApiHelper.StringResponseListener() {
                            @Override
                            public void onResponse(String str) {
                                if (str != null) {
                                    EventDetail detail = new Gson().fromJson(str, EventDetail.class);
                                    // In this fetched branch vodid is always attached, unlike the
                                    // branch with a known series id, which compares the ids first.
                                    postcard = ARouter.getInstance().build("/activity/vod/v1/player")
                                            .withInt("type", 3)
                                            .withString("series_id", detail.getSeries_id())
                                            .withLong("offtime", (long) offTime)
                                            .withString("label", labelParam)
                                            .withLong("action_param", actionParam)
                                            .withString("vodid", programId);
                                    postcard.navigation();
                                }
                            }
                        });
                    } else {
                        postcard = ARouter.getInstance().build("/activity/vod/v1/player")
                                .withInt("type", 3)
                                .withString("series_id", seriesId)
                                .withLong("offtime", (long) offTime)
                                .withString("label", labelParam)
                                .withLong("action_param", actionParam);
                        if (!seriesId.equals(programId)) {
                            postcard.withString("vodid", programId);
                        }

                    }
                }
                break;
            case 21:
                // Subject pages route by id with no login check.
                postcard = ARouter.getInstance().build("/activity/subject").withString("id", programId);
                break;
            // Type 5 only checks login. When blocked, the listener hears onPlayBlocked(5, true).
            // Otherwise it logs a missing musicItem and returns without a postcard, so start() has
            // nothing to navigate.
            case 5: {
                if (!isPlayAllowed()) {
                    if (listener != null)
                        listener.onPlayBlocked(type, true);
                    return;
                }
                if (musicItem == null) {
                    Log.w(TAG, "MusicPlayItem is null");
                }
                return;
            }
            // Type 7 returns with no postcard and no message.
            case 7:
                return;
            // Starts the star detail activity at once, passing the program id as the star id. Only
            // ClassNotFoundException is caught; it is logged and otherwise ignored.
            case 13:
                // 跨模块启动，需在主模块的manifest中注册对应的activity
                try {
                    Class<?> starDetailClass = Class.forName("cn.melsadex.business.common.encyclopedia.StarDetailActivity");
                    intent = new Intent(context, starDetailClass);
                    intent.putExtra("EXTRA_STAR_ID", programId);
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Log.d("error", e.toString());
                }
                return;
            // Monitor playback requires login but skips the pushEnabled and manager gate; a
            // blocked user is reported to the listener instead of seeing a dialog.
            case 9:
                if (!isPlayAllowed()) {
                    if (listener != null)
                        listener.onPlayBlocked(type, true);
                    return;
                }
                postcard = ARouter.getInstance().build("/activity/monitor/player").withString("channelid", programId);
                break;
            // Type 22 uses the same login check as type 9, reporting a blocked user to the
            // listener.
            case 22:
                if (!isPlayAllowed()) {
                    if (listener != null)
                        listener.onPlayBlocked(type, true);
                    return;
                }
                if (TextUtils.isEmpty(extraId))
                    return;
                break;
            // Any other type shows a short centered "in development" toast and leaves postcard
            // null.
            default:
                showUnderDevelopmentToast();
                Log.d(TAG, "this program's type is " + type + ",application can not handle");
                break;
        }
    }

    /**
     * A positive AppConfig.loginState counts as logged in; zero or negative blocks playback.
     */
    private boolean isPlayAllowed() {
        return AppConfig.loginState > 0;
    }

    private void showUnderDevelopmentToast() {
        ToastUtil.showToast(Gravity.CENTER, context, "正在开发中，请在后续版本中体验", Toast.LENGTH_SHORT);
    }

    private void navigateToLogin() {
        ARouter.getInstance().build("/activity/login").navigation();
    }

    /**
     * Second step after build(): navigates the prepared postcard. It only logs a warning when
     * navigate() returned early, launched directly, or is still waiting on a series lookup.
     */
    public void start() {
        if (postcard == null) {
            Log.w(TAG, "postcard is null");
            return;
        }
        postcard.navigation();
    }

    /**
     * Every call in this class passes true for loginCanHandle, and each happens when
     * isPlayAllowed() fails.
     */
    public interface PlayerCallback {
        void onPlayBlocked(int type, boolean loginCanHandle);
    }

    /**
     * Holds the values PlayerNavigator copies; only actionParam, musicItem, listener and seriesId
     * have setters, each returning the builder for chaining.
     */
    public static class Builder {
        private Context context;
        private int type;
        private String programId;
        private long actionParam;
        private String labelParam;
        private String seriesId;
        private MusicPlayObject.MusicPlayItem musicItem;
        private int offTime;
        private PlayerCallback listener;
        private String extraId;
        private int extraInt;

        /**
         * value becomes programId. offTime and extraInt start at 0 and musicItem and extraId at
         * null, while actionParam, seriesId, labelParam and listener keep Java defaults (0 or
         * null).
         */
        public Builder(Context context, int type, String value) {
            this.context = context;
            this.type = type;
            programId = value;
            offTime = 0;
            musicItem = null;
            extraId = null;
            extraInt = 0;
        }

        public int getType() {
            return type;
        }

        public Builder setActionParam(long actionParam) {
            this.actionParam = actionParam;
            return this;
        }

        public Builder setMusicItem(MusicPlayObject.MusicPlayItem musicItem) {
            this.musicItem = musicItem;
            return this;
        }

        public Builder setListener(PlayerCallback listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSeriesId(String seriesId) {
            this.seriesId = seriesId;
            return this;
        }

        public String getProgramId() {
            return programId;
        }

        public long getActionParam() {
            return actionParam;
        }

        public String getLabelParam() {
            return labelParam;
        }

        public String getSeriesId() {
            return seriesId;
        }

        public MusicPlayObject.MusicPlayItem getMusicItem() {
            return musicItem;
        }

        public int getOffTime() {
            return offTime;
        }

        public String getExtraId() {
            return extraId;
        }

        public int getExtraInt() {
            return extraInt;
        }

        /**
         * build() already runs navigate() through the constructor; call start() on the result to
         * finish routed types.
         */
        public PlayerNavigator build() {
            return new PlayerNavigator(this);
        }
    }

}
