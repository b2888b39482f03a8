package com.melsadex.join.homed.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The spoken text of a speech recognizer result: {"ws":[{"cw":[{"w":"..."}]}, ...]}, the first
 * candidate word of each segment joined, end punctuation dropped.
 */
public class TextCleaner {

    public static String extractText(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                if (candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).optString("w"));
                }
            }
        } catch (JSONException | NullPointerException e) {
            return "";
        }
        return text.toString().replaceAll("[。，！？.,!?]+$", "").trim();
    }
}
