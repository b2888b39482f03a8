package com.melsadex.join.homed.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class JsonUtils {

    /**
     * Created once and reused; Gson instances are thread-safe.
     */
    private final static Gson serializeNullsGson = createGson(true);
    private final static Gson gson = createGson(false);

    private static Gson createGson(final boolean serializeNulls) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        if (serializeNulls)
            gsonBuilder.serializeNulls();
        return gsonBuilder.create();
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Returns null on malformed JSON instead of throwing. The serializeNulls setting has
            // no effect on parsing.
            return serializeNullsGson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } 
    }

    /**
     * Always writes null fields, so error beans keep every key.
     */
    public static String toJsonWithNulls(Object object) {
        return toJson(object, true);
    }

   /**
     * Convert an object to a JSON string.
     * 
     * @param object used to populate the JSON.
     * @param serializeNulls whether null fields should be serialized to JSON.
     * @return JSON string.
     */
    public static String toJson(Object object, boolean serializeNulls) {

        return (serializeNulls ? serializeNullsGson : gson).toJson(object);
    }

    

    
    
}
