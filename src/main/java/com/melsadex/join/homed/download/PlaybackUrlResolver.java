package com.melsadex.join.homed.download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.DownloadTask;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.utils.ApiManager;

import java.util.List;
/**
 * Turns "download this program in this rate" into a download task: checks the network (WiFi
 * only), refuses a program already in the list, and asks the server for the program's play
 * address of that rate, which the task then fetches.
 */
public class PlaybackUrlResolver {
    /** Queued. */
    public static final int RESULT_ADDED = 100;
    /** The network allows no download (none, or mobile data). */
    public static final int RESULT_NETWORK = 1;
    /** Already in the download list. */
    public static final int RESULT_DUPLICATE = 2;

    private static PlaybackUrlResolver instance;
    private final Context context;

    private PlaybackUrlResolver(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PlaybackUrlResolver(context);
        }
    }

    public static synchronized PlaybackUrlResolver getInstance() {
        if (instance == null) {
            instance = new PlaybackUrlResolver(BaseApplication.instance);
        }
        return instance;
    }

    /** A video (media/video/get_info); 0 for an empty id, else a RESULT_ code. */
    public int playDemand(String videoId, String rate) {
        return add(videoId, rate, 2);
    }

    /** An event watched back (media/event/get_info). */
    public int playLookback(String eventId, String rate) {
        return add(eventId, rate, 4);
    }

    /** Asks again for the address of a task whose address failed. */
    public void refreshPlayUrl(DownloadTask task) {
        resolve(task);
    }

    private int add(String id, String rate, int type) {
        if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id)) {
            return 0;
        }
        if (NetworkUtil.getNetworkType(context) != 4) {
            return RESULT_NETWORK;
        }
        DownloadRecordManager manager = DownloadRecordManager.getInstance();
        if (manager.getTask(Long.parseLong(id)) != null) {
            return RESULT_DUPLICATE;
        }
        DownloadTask task = new DownloadTask();
        task.id = Long.parseLong(id);
        task.type = type;
        task.rate = rate;
        task.priority = -1;
        manager.addTask(task);
        resolve(task);
        return RESULT_ADDED;
    }

    private void resolve(final DownloadTask task) {
        JSONApiHelper.StringResponseListener listener = new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                String url = response == null ? null : playUrl(task, response);
                if (url == null) {
                    DownloadRecordManager.getInstance().failUrl(task);
                } else {
                    DownloadRecordManager.getInstance().setUrl(task, url, response);
                }
            }
        };
        if (task.type == 4) {
            ApiManager.getInstance().getEventDetail("" + task.id, listener);
        } else {
            ApiManager.getInstance().getVideoInfo("" + task.id, listener);
        }
    }

    /** The address of the task's rate (the first when the rate is not offered), with the play token. */
    private static String playUrl(DownloadTask task, String response) {
        List<String> rates;
        int ret;
        String playToken;
        String url;
        Gson gson = new Gson();
        if (task.type == 4) {
            EventDetail detail = gson.fromJson(response, EventDetail.class);
            if (detail == null) {
                return null;
            }
            rates = detail.getRate_list();
            ret = detail.getRet();
            playToken = detail.getPlay_token();
            url = detail.getDemandUrlByPosition(rates == null ? 0 : Math.max(0, rates.indexOf(task.rate)));
        } else {
            VideoDetail detail = gson.fromJson(response, VideoDetail.class);
            if (detail == null) {
                return null;
            }
            rates = detail.getRate_list();
            ret = detail.getRet();
            playToken = detail.getPlay_token();
            url = detail.getDemandUrlByPosition(rates == null ? 0 : Math.max(0, rates.indexOf(task.rate)));
        }
        if (ret != 0 || TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("accesstoken", AppConfig.accessToken)
                .appendQueryParameter("playtoken", playToken).appendQueryParameter("programid", "" + task.id)
                .build().toString();
    }
}
