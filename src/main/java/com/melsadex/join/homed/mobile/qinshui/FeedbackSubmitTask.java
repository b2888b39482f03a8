package com.melsadex.join.homed.mobile.qinshui;

import android.os.AsyncTask;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.protocol.service.ServiceHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a report: uploads its pictures in the background, as the feedback screen uploads them, then
 * submits the text with the pictures' addresses. The callback hears of the start and of the outcome;
 * a cancelled task reports nothing.
 */
public class FeedbackSubmitTask extends AsyncTask<Void, Void, List<String>> {

    public interface SubmitCallback {
        void onStart();

        void onFinish(boolean result);
    }

    private final String content;
    private final String contact;
    private final List<String> photoPaths;
    private final SubmitCallback callback;

    public FeedbackSubmitTask(String content, String contact, List<String> photoPaths, SubmitCallback callback) {
        this.content = content;
        this.contact = contact;
        this.photoPaths = photoPaths;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    /** The uploaded pictures' addresses, or null when an upload failed. */
    @Override
    protected List<String> doInBackground(Void... voids) {
        String url = AppConfig.slaveUrl + "httpdocsup/suggestion?accesstoken=" + AppConfig.accessToken + "&type=2";
        OkHttpClient client = new OkHttpClient();
        List<String> pictureUrls = new ArrayList<>();
        for (String path : photoPaths) {
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file1", "newimage.jpg", RequestBody.create(MediaType.parse("image/jpg"), new File(path)))
                    .build();
            try (Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
                JSONObject answer = new JSONObject(response.body().string());
                if (answer.getInt("ret") != 0) {
                    return null;
                }
                pictureUrls.add(answer.getString("url"));
            } catch (IOException | JSONException e) {
                return null;
            }
        }
        return pictureUrls;
    }

    @Override
    protected void onPostExecute(List<String> pictureUrls) {
        if (pictureUrls == null) {
            callback.onFinish(false);
            return;
        }
        ApiManager.getInstance().submitSuggestion(content, contact, pictureUrls, new ServiceHelper.ResponseCallback<BaseResponse>() {
            @Override
            public void onResponse(boolean success, BaseResponse data) {
                if (!isCancelled()) {
                    callback.onFinish(data != null && data.ret == 0);
                }
            }
        });
    }
}
