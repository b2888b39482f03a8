/*
 * Pulls display fields (poster, title, text) out of message payload strings. Each extractor first
 * reads the top-level "content" field as a nested JSON object and looks for one specific key.
 * Poster and text extraction then fall back to mapping the whole payload onto
 * MessageListResp.MessageBody with Gson. Parse errors are printed and never thrown to the caller.
 * isSpecialCode is a standalone check.
 */
package com.melsadex.join.homed.websocket;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.melsadex.join.homed.entity.MessageListResp;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {

    /**
     * True only for codes 1001, 1002 and 1003.
     */
    public static boolean isSpecialCode(int code) {
        switch (code) {
            case 1001:
            case 1002:
            case 1003:
                return true;
            default:
                return false;
        }
    }

    public static String extractPoster(String orgContent) {
        try {
            JSONObject jsonObject = new JSONObject(orgContent);
            if (jsonObject != null && jsonObject.has("content")) {

                // optString returns the field's text whether it holds a nested object or a JSON
                // string, so both forms re-parse. A non-JSON value throws and moves on to the Gson
                // fallback.
                JSONObject contentJson = new JSONObject(jsonObject.optString("content"));
                if (contentJson != null && contentJson.has("poster")) {
                    return contentJson.optString("poster");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String poster;
        MessageListResp.MessageBody content = null;
        try {
            content = new Gson().fromJson(orgContent, MessageListResp.MessageBody.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback picks the first poster_info entry whose platform is 2. Null is returned
        // when there is no such entry or when Gson fails.
        if (content != null && content.poster_info != null && content.poster_info.size() > 0) {
            for (MessageListResp.PosterInfo info : content.poster_info) {
                if (info.platform == 2) {
                    poster = info.poster;
                    return poster;
                }
            }
        }

        return null;
    }

    public static String extractTitle(String orgContent) {
        try {
            JSONObject jsonObject = new JSONObject(orgContent);
            Log.i(MessageParser.class.getSimpleName(), "orgContent = " + orgContent);
            if (jsonObject != null && jsonObject.has("content")) {

                JSONObject contentJson = new JSONObject(jsonObject.optString("content"));
                if (contentJson != null && contentJson.has("msg-title")) {
                    return contentJson.optString("msg-title");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns an empty string, not null, when no title is found or parsing fails.
        return "";
    }

    public static String extractContent(String orgContent) {
        try {
            JSONObject jsonObject = new JSONObject(orgContent);
            Log.i(MessageParser.class.getSimpleName(), "orgContent = " + orgContent);
            if (jsonObject != null && jsonObject.has("content")) {

                JSONObject contentJson = new JSONObject(jsonObject.optString("content"));
                // msg-content wins over msg-rich-content when both are present.
                if (contentJson != null && contentJson.has("msg-content")) {
                    return contentJson.optString("msg-content");
                } else
                if (contentJson != null && contentJson.has("msg-rich-content")) {
                    return contentJson.optString("msg-rich-content");
                }
            }
            // When the nested content has neither key and the payload has no top-level "value",
            // the content field is returned as plain text, or "" if it is missing.
            if (jsonObject != null && !jsonObject.has("value")) {
                return jsonObject.optString("content");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MessageListResp.MessageBody content = null;
        try {
            content = new Gson().fromJson(orgContent, MessageListResp.MessageBody.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If Gson fails or maps to null, the raw input string is returned unchanged. If it maps
        // but the body has no content field, the result is null.
        String text = orgContent;
        if (content != null) {
            text = content.content;
            if (!TextUtils.isEmpty(text) && content.value != null && content.value.size() > 0) {
                for (String key : content.value.keySet()) {
                    // The check looks for the bare key, but the replacement targets "${key}". For
                    // example, content "Hello ${who}" with value {"who":"world"} becomes "Hello
                    // world".
                    if (text.contains(key)) {
                        String pre = "${" + key + "}";
                        String next = content.value.get(key);
                        text = text.replace(pre, next);
                    }
                }
            }
        }
        return text;
    }

}
