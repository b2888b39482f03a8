/*
 * Turns a programme type code and id into a navigation action. A Builder collects the parameters,
 * and build() creates a ProgramLauncher whose constructor dispatches on the type straight away.
 * Most types only prepare the intent field, which the caller then starts with startPlayer or
 * startPlayerWithFlags, or reads with getIntent. Live (1) starts the player at once and album (7)
 * plays after a network response, so for those two the field stays null. Music (5), monitor (9)
 * and type 22 require a login; when logged out they report through the Callback instead of
 * building anything.
 */
package com.melsadex.join.homed.mobile.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.AlbumDetail;
import com.melsadex.join.homed.mobile.carema.MonitorPlayActivity;
import com.melsadex.join.homed.mobile.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.news.ReadNewsActivity;
import com.melsadex.join.homed.mobile.vodplayer.VodPlayerActivity;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.utils.ActivityNavigator;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.mobile.music.MusicPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class ProgramLauncher {
    private static final String logTag = "ProgramLauncher";
    private final boolean ready;

    private Context context;
    private Builder builder;

    private String programId;//节目id<br>
    private int type;//节目类型<br>

    private String labelParam;// label
    private String seriesId;
    private Intent intent;
    private Callback listener;

    private long actionParam;
    private MusicPlayObject.MusicPlayItem musicItem;
    private int subType;//节目二级类型<br>

    private String albumId;
    private int position;
    /**
     * Set only inside the album response callback, which runs after the constructor has returned.
     */
    List<AlbumDetail.MusicInfo_Album> musicList;

    /**
     * After copying the builder's values, dispatchByType may start an activity, show a toast, call
     * the listener or begin a network request. For some types, constructing a launcher is
     * therefore the launch itself.
     */
    public ProgramLauncher(Builder builder) {
        ready = true;
        this.builder = builder;
        context = this.builder.context;
        type = this.builder.getType();
        programId = this.builder.getProgramId();
        actionParam = this.builder.getActionParam();
        labelParam = this.builder.getLabelParam();
        seriesId = this.builder.getSeriesId();
        musicItem = this.builder.getMusicItem();
        subType = this.builder.getSubType();
        albumId = this.builder.getAlbumId();
        position = this.builder.getPosition();
        // The listener must be copied before dispatchByType, which may call it for the login-gated
        // types.
        listener = builder.listener;
        Logger.debug(logTag, "Type:" + type + " ProgramId:" + programId + " SeriesId:" + seriesId + " ActionParam:" + actionParam + " LabelParam:" + labelParam);
        dispatchByType();
    }

    /**
     * Shortcut for new Builder(context, type, programId); optional values are set on the returned
     * builder before build().
     */
    public static Builder createBuilder(Context context, int type, String programId) {
        return new Builder(context, type, programId);
    }

    /**
     * Fetches the album, replaces the music player's playlist with all its tracks and starts the
     * player on the first one; a null response or a missing or empty music_list does nothing.
     */
    private void loadAlbumAndPlay(final String albumId) {
        // The response arrives later, so the launcher's context is used after the constructor has
        // finished.
        ApiManager.getInstance().getAlbumInfo(albumId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String jsonString) {
                if (jsonString != null) {
                    Gson gson = new GsonBuilder().create();
                    AlbumDetail result = gson.fromJson(jsonString, AlbumDetail.class);
                    if (result != null && result.music_list != null && !result.music_list.isEmpty()) {
                        musicList = result.music_list;
                        // Each album track becomes a play item in album order, and together they
                        // replace the whole playlist; the player then opens on the first track's
                        // id.
                        List<MusicPlayObject.MusicPlayItem> playList = new ArrayList<MusicPlayObject.MusicPlayItem>();
                        for (AlbumDetail.MusicInfo_Album temp : musicList) {
                            playList.add(new MusicPlayObject.MusicPlayItem(temp));
                        }
                        MusicPlayerManager.getInstance().setPlayList(playList);
                        try {
                            // A player that can't be started is logged as a missing music library.
                            Intent intent = ActivityNavigator.musicPlayerIntent(context, musicList.get(0).getMusic_id());
                            // This local intent shadows the field, so startPlayer and getIntent
                            // still see null for type 7.
                            if (intent != null) {
                                context.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.fatal("HomedApplication", "class not found , may need to compile MobileMusic library");
                        }
                    }
                }
            }
        });
    }

    /**
     * Each branch fills the intent field, starts something itself, or returns early. The field is
     * never reset, so each launcher performs exactly one dispatch.
     */
    private void dispatchByType() {
        switch (type) {
            // Live starts the player at once, passing labelParam as the channel name and
            // actionParam as the start time, and leaves the intent null.
            case 1:
                //live
                LivePlayerLauncher.startLive(context, programId, labelParam, actionParam);
                break;
            // Types 2 and 98, like 4 and 99 below, build the same VodPlayerActivity intent, with
            // the type itself passed on unchanged.
            case 2:
            case 98:
                //vod
                intent = VodPlayerActivity.newIntent(
                        context,
                        type,
                        programId,
                        seriesId,
                        subType,
                        labelParam,
                        actionParam);
                break;
            case 4:
            case 99:
                intent = VodPlayerActivity.newIntent(
                        context,
                        type,
                        programId,
                        seriesId,
                        subType,
                        labelParam,
                        actionParam);
                break;
            // Logged out, the callback receives (5, true) and nothing opens. A null music item is
            // only logged. Otherwise the playlist is replaced by that single item before the
            // player intent is built.
            case 5:
                //music
                if (!isLoggedIn()) {
                    if (listener != null) {
                        listener.onResult(5, true);
                    }
                    return;
                }
                if (musicItem == null) {
                    Logger.warn(logTag, "MusicPlayItem is null");
                    return;
                }
                List<MusicPlayObject.MusicPlayItem> playList = new ArrayList<>();
                playList.add(musicItem);
                MusicPlayerManager.getInstance().setPlayList(playList);
                intent = ActivityNavigator.musicPlayerIntent(context, programId);
                break;
            // Album playback is asynchronous, and the intent field stays null.
            case 7:
                //album
                loadAlbumAndPlay(programId);
                break;
            case 8:
                //news
                intent = new Intent(context, ReadNewsActivity.class);
                intent.putExtra("news_id", programId);
                break;
            // Monitor needs a login like music; when logged out it reports (9, true).
            case 9:
                //monitor
                if (!isLoggedIn()) {
                    if (listener != null) {
                        listener.onResult(9, true);
                    }
                    return;
                }
                intent = new Intent(context, MonitorPlayActivity.class);
                intent.putExtra("channelid", programId);
                break;
            case 13:
                intent = ActivityNavigator.starDetailIntent(context, programId);
                break;
            case 21:
                //subject play
                intent = new Intent(context, SubjectInfoActivity.class);
                intent.putExtra("id", programId);
                break;
            // Logged out, the callback receives (22, true). When logged in but albumId is empty,
            // it returns without calling the listener. position comes from the Builder and
            // defaults to 0.
            case 22:
                if (!isLoggedIn()) {
                    if (listener != null) {
                        listener.onResult(22, true);
                    }
                    return;
                }
                if (TextUtils.isEmpty(albumId)) {
                    return;
                }
                intent = ActivityNavigator.boDispatchIntent(context, albumId, programId, position);
                break;
            // Unknown types show a toast and leave the intent null.
            default:
                showUnderDevelopmentToast();
                Logger.debug(logTag, "this program's type is " + type + ",application can not handle");
                break;
        }
    }

    /**
     * Only a loginState above 0 counts as logged in; 0 and negative values count as logged out.
     */
    private boolean isLoggedIn() {
        return AppConfig.loginState > 0;
    }

    private void showUnderDevelopmentToast() {
        ToastUtil.showToast(Gravity.CENTER, context, "正在开发中，请在后续版本中体验", Toast.LENGTH_SHORT);
    }

    public void startPlayer() {
        if (intent != null) {
            context.startActivity(intent);
        } else {
            Logger.warn(logTag, "intent is null");
        }
    }

    /**
     * setFlags replaces every flag already on the intent rather than adding to them, so a caller
     * that wants to keep existing flags must include them in flag.
     */
    public void startPlayerWithFlags(int flag) {
        if (intent != null) {
            intent.setFlags(flag);
            context.startActivity(intent);
        } else {
            Logger.warn(logTag, "intent is null");
        }
    }

    /**
     * Returns null for types that launched directly, were stopped by the login check, or are
     * unknown; the warning is logged, but null is still returned.
     */
    public Intent getIntent() {
        if (intent == null) {
            Logger.warn(logTag, "intent is null");
        }
        return intent;
    }

    /**
     * In this class it is only ever called with needLoginFirst true, when a login-gated type is
     * launched while logged out.
     */
    public interface Callback {
        void onResult(int type, boolean needLoginFirst);
    }

    /**
     * Holds the values until build(). Apart from the constructor arguments, the defaults are
     * subType 0, position 0, actionParam 0 and null for the rest. Each setter returns the same
     * builder so calls can be chained.
     */
    public static class Builder {
        private Context context;
        private int type;
        private String programId;
        private long actionParam;
        private String labelParam;
        private String seriesId;
        private MusicPlayObject.MusicPlayItem musicItem;
        private int subType;
        private String albumId;
        private int position;
        private Callback listener;

        public Builder(Context context, int type, String programId) {
            this.context = context;
            this.type = type;
            this.programId = programId;
            subType = 0;
            musicItem = null;
            albumId = null;
            position = 0;
        }

        public int getType() {
            return type;
        }

        public Builder setSubType(int subType) {
            this.subType = subType;
            return Builder.this;
        }

        public Builder setActionParam(long actionParam) {
            this.actionParam = actionParam;
            return Builder.this;
        }

        public Builder setListener(Callback listener) {
            this.listener = listener;
            return Builder.this;
        }

        public Builder setMusicItem(MusicPlayObject.MusicPlayItem musicItem) {
            this.musicItem = musicItem;
            return Builder.this;
        }

        public Builder setLabelParam(String labelParam) {
            this.labelParam = labelParam;
            return Builder.this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return Builder.this;
        }

        public Builder setSeriesId(String seriesId) {
            this.seriesId = seriesId;
            return Builder.this;
        }


        public String getProgramId() {
            return programId;
        }

        public long getActionParam() {
            return actionParam;
        }

        public Builder setAlbumId(String albumId) {
            this.albumId = albumId;
            return Builder.this;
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

        public int getSubType() {
            return subType;
        }

        public String getAlbumId() {
            return albumId;
        }

        public int getPosition() {
            return position;
        }

        /**
         * Each call constructs a new launcher and so dispatches again, which can repeat an
         * activity start or a network request.
         */
        public ProgramLauncher build() {
            return new ProgramLauncher(this);
        }
    }
}
