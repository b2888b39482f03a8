package com.melsadex.alarm.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsadex.alarm.data.alarm.TResponse;

/**
 * Gson parsing of the alert service's answers. A body that does not parse gives null.
 */
public final class JsonUtils {
    private static final Gson gson = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            LogUtils.error("fromJson " + clazz.getSimpleName() + ": " + e);
            return null;
        }
    }

    /**
     * Parses the common code/msg envelope whose data is of the given class.
     */
    public static <T> TResponse<T> parseResponse(String json, Class<T> dataClass) {
        try {
            return gson.fromJson(json, TypeToken.getParameterized(TResponse.class, dataClass).getType());
        } catch (RuntimeException e) {
            LogUtils.error("parseResponse " + dataClass.getSimpleName() + ": " + e);
            return null;
        }
    }
}
