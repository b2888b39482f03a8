package com.melsadex.join.homed.mobile.qinshui;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.protocol.service.ServiceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a report: uploads its pictures one after another, as the feedback screen uploads them, then
 * submits the text with the pictures' addresses. The callback hears of the start and of the outcome.
 */
public class FeedbackSubmitTask {

    public interface SubmitCallback {
        void onStart();

        void onFinish(boolean result);
    }

    private final String content;
    private final String contact;
    private final List<String> photoPaths;
    private final SubmitCallback callback;
    private final List<String> pictureUrls = new ArrayList<>();

    public FeedbackSubmitTask(String content, String contact, List<String> photoPaths, SubmitCallback callback) {
        this.content = content;
        this.contact = contact;
        this.photoPaths = photoPaths;
        this.callback = callback;
    }

    public void execute() {
        callback.onStart();
        uploadNext();
    }

    private void uploadNext() {
        if (pictureUrls.size() == photoPaths.size()) {
            submit();
            return;
        }
        String url = AppConfig.slaveUrl + "httpdocsup/suggestion?accesstoken=" + AppConfig.accessToken + "&type=2";
        JSONApiHelper.uploadImage(BaseApplication.instance, photoPaths.get(pictureUrls.size()), true, url,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        String pictureUrl = uploadedUrl(response);
                        if (pictureUrl == null) {
                            callback.onFinish(false);
                            return;
                        }
                        pictureUrls.add(pictureUrl);
                        uploadNext();
                    }
                });
    }

    /** The address in an upload's answer {"ret": 0, "url": ...}; null for a failed upload. */
    private static String uploadedUrl(String response) {
        if (response == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(response);
            return object.getInt("ret") == 0 ? object.getString("url") : null;
        } catch (JSONException e) {
            return null;
        }
    }

    private void submit() {
        ApiManager.getInstance().submitSuggestion(content, contact, pictureUrls, new ServiceHelper.ResponseCallback<BaseResponse>() {
            @Override
            public void onResponse(boolean success, BaseResponse data) {
                callback.onFinish(data != null && data.ret == 0);
            }
        });
    }
}
