package com.melsadex.mobile.music;

import android.text.TextUtils;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.request.RequestParams;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.MusicDetail;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.mobile.observable.PlayerObservable;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The music player's state: the play list, the track being played and its details, and the play
 * mode (0 stopped, 1 playing, 2 paused). Every change is posted on PlayerObservable with a state
 * code saying what changed: 1000 mode, 1001 seek, 1004 track started (posted by the service),
 * 1005 a new track to open.
 */
public class MusicPlayerManager {

    private static MusicPlayerManager instance;

    private List<MusicPlayObject.MusicPlayItem> playList = new ArrayList<>();
    private String currentId = "";
    /** Where the current track starts, in seconds: the offtime it was asked to play from. */
    private int offTime;
    private MusicDetail detail;
    /** The current track's lyric text, kept so the player screen needn't fetch it again. */
    private String mediaUrl = "";
    private int mode;
    private int state;
    private int position;
    private boolean playing;

    public static synchronized MusicPlayerManager getInstance() {
        if (instance == null) {
            instance = new MusicPlayerManager();
        }
        return instance;
    }

    /**
     * Fetches the track's details and has the service open it; a track that can't be had leaves
     * the player as it was.
     */
    public void play(final String musicId, int offTime) {
        if (TextUtils.isEmpty(musicId)) {
            return;
        }
        currentId = musicId;
        this.offTime = offTime;
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("musicid", musicId);
        JSONApiHelper.callJSONAPI(BaseApplication.instance, JSONApiHelper.CallbackType.NoCache,
                AppConfig.slaveUrl + "media/music/get_info", params, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        if (response == null || !musicId.equals(currentId)) {
                            return;
                        }
                        MusicDetail music = JsonUtils.fromJson(response, MusicDetail.class);
                        if (music == null || music.getRet() != 0 || music.getAttribute_info() == null
                                || music.getAttribute_info().isEmpty()) {
                            return;
                        }
                        music.setProgramid(musicId);
                        detail = music;
                        mediaUrl = "";
                        notifyState(1005);
                    }
                });
    }

    /** The track after the current one in the play list, from the start after the last. */
    public void playNext() {
        playAt(indexOfCurrent() + 1);
    }

    public void playPrevious() {
        playAt(indexOfCurrent() - 1);
    }

    private void playAt(int index) {
        if (playList == null || playList.isEmpty()) {
            return;
        }
        int size = playList.size();
        play(playList.get((index % size + size) % size).getMusicId(), 0);
    }

    private int indexOfCurrent() {
        for (int i = 0; playList != null && i < playList.size(); i++) {
            if (playList.get(i).getMusicId().equals(currentId)) {
                return i;
            }
        }
        return -1;
    }

    /** Pauses what plays and plays what is paused; with nothing open it does nothing. */
    public void togglePlayMode() {
        if (mode == 0) {
            return;
        }
        mode = mode == 1 ? 2 : 1;
        notifyState(1000);
    }

    /** Plays the open track again if it was paused. */
    public void replay() {
        if (mode == 2) {
            mode = 1;
            notifyState(1000);
        }
    }

    /** Moves the open track to that point, in milliseconds. */
    public void seek(int position) {
        this.position = position;
        notifyState(1001);
    }

    /** Stops and forgets the track. */
    public void reset() {
        currentId = "";
        offTime = 0;
        detail = null;
        mediaUrl = "";
        mode = 0;
        notifyState(1000);
    }

    private void notifyState(int state) {
        this.state = state;
        PlayerObservable.getInstance().notifyChanged(this);
    }

    public void setPlayList(List<MusicPlayObject.MusicPlayItem> playList) {
        this.playList = playList;
    }

    public List<MusicPlayObject.MusicPlayItem> getPlayList() {
        return playList;
    }

    public String getCurrentId() {
        return currentId;
    }

    public int getCurrentIndex() {
        return offTime;
    }

    public MusicDetail getDetail() {
        return detail;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPosition() {
        return position;
    }

    /** Whether the screen is off while the music plays (the service follows the screen). */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
