/*
 * Resolves poster image URLs from a directory string and a map of size keys to file names, both
 * read by Gson, with a second pair for live posters. Each public lookup first rewrites the
 * directory through getDir or getLive_dir. It then passes the directory and the map to a private
 * helper, which falls back through getDefaultPosterSize when the requested size is absent. A map
 * value may hold several |-separated files: single-URL lookups use the first, getPosterUrlBySize
 * returns all, and getSameSizePosterCount counts them.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.utils.UrlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PosterList implements Serializable {
    /**
     * Size keys in the WIDTHxHEIGHT form that the map uses; NORMAL_POSTER_SIZE equals the 246x138
     * default that the lookups fall back to.
     */
    public static String TOP_POSTER_SIZE = "640x338";
    public static String NORMAL_POSTER_SIZE = "246x138";

    @Expose
    private String dir;
    @Expose
    private String icon_font;
    /**
     * Typed Object; the helpers read it only when it is a Map from size key to file names, and
     * otherwise they return empty results.
     */
    @Expose
    private Object list;
    @Expose
    private String live_dir;
    @Expose
    private Object live_list;

    public String getAlbumPoster() {
        return getPostUrlBySize("246x138");
    }

    public String getDir() {
        // The directory is rewritten with AppConfig.districtName whenever a district or room name
        // is set; with neither set, the stored value comes back unchanged.
        String dir = this.dir;
        if (!TextUtils.isEmpty(AppConfig.districtName) || !TextUtils.isEmpty(AppConfig.roomName)) {
            dir = UrlUtils.replaceDomainAndPort(AppConfig.districtName, dir);
        }
        return dir;
    }

    /**
     * 这个方法跟getPostUrlBySize(String size)一样，已经废弃。请使用getPostUrlBySize(String size)
     */
    @Deprecated
    public String getFitPostUrl(String SIZE) {
        return getPostUrlBySize(SIZE);
    }

    public Object getList() {
        return list;
    }

    public String getLive_dir() {
        String dir = live_dir;
        if (!TextUtils.isEmpty(AppConfig.districtName) || !TextUtils.isEmpty(AppConfig.roomName)) {
            dir = UrlUtils.replaceDomainAndPort(AppConfig.districtName, dir);
        }
        return dir;
    }

    public Object getLive_list() {
        return live_list;
    }

    /**
     * 从获取同一个尺寸的海报地址LIST中获取第一个海报地址 ，如果不存在该尺寸则会匹配一个尺寸
     */
    public String getPostUrl() {
        return getPostUrlBySize("246x138");
    }

    /**
     * 默认246x138
     */
    public String getPostUrl(String path) {
        // path is passed as the type argument, which changes the URL only when the directory ends
        // in poster/movie/.
        return getPosterUrlBySize(getDir(), getList(), "246x138", path);
    }

    public String getPostUrlBySize(String size) {
        return getPosterUrlBySize(getDir(), getList(), size, null);
    }

    public List<String> getPosterUrlBySize(String size) {
        return getPosterUrlListBySize(getDir(), getList(), size);
    }

    /**
     * 从获取同一个尺寸的海报地址LIST中获取第一个海报地址
     */
    public String getRealtimePostUrl() {
        return getRealtimePostUrlBySize("246x138");
    }

    public String getRealtimePostUrlBySize(String size) {
        return getPosterUrlBySize(getLive_dir(), getLive_list(), size, null);
    }

    public int getSameSizePosterCount(String size) {
        return getSameSizePosterCount(getDir(), getList(), size);
    }

    /**
     * 获得图标 尺寸为：138X138
     */
    public String getSingerIcon() {
        return getPostUrlBySize("138x138");
    }

    /**
     * Checks only the exact key, with no fallback, so it can be false while getPostUrlBySize still
     * returns a URL of another size.
     */
    public boolean containsPostUrlBySize(String SIZE) {
        if (getList() != null && (getList() instanceof Map)) {
            Map map = (Map) getList();
            if (map != null && map.size() > 0) {
                return map.containsKey(SIZE);
            }
            return false;
        }
        return false;
    }

    public boolean containsRealTimePostUrlBySize(String SIZE) {
        if (getLive_list() != null && (getLive_list() instanceof Map)) {
            Map map = (Map) getLive_list();
            if (map != null && map.size() > 0) {
                return map.containsKey(SIZE);
            }
            return false;
        }
        return false;
    }

    /**
     * Picks the key to read, in this order: the requested size if present; 500x280 when the
     * request equals AppConfig.bigImageSize; then 246x138; otherwise the first non-empty key in
     * the map's iteration order. Returns null for a null or empty map, or when every key is empty.
     * Example: keys 138x138 then 500x280 with a request of 246x138 give 138x138, unless 246x138 is
     * the big image size.
     */
    private String getDefaultPosterSize(Map map, String size) {
        if (map == null) return null;
        if (map.size() == 0) {
            return null;
        }
        if (map.containsKey(size)) {
            return size;
        }

        if (TextUtils.equals(size, AppConfig.bigImageSize) && map.containsKey("500x280")) {
            return "500x280";
        }

        // 系统默认246x138，尺寸如果没有就取默认的，默认也不存在，就取第一个
        if (map.containsKey("246x138")) {
            return "246x138";
        }

        Object obj = null;
        for (Object o : map.keySet()) {
            if (o != null && !TextUtils.isEmpty(o.toString())) {
                obj = o;
                break;
            }
        }
        return obj != null ? obj.toString() : null;
    }

    /**
     * Returns an empty string when dir is empty, list is not a Map, the map is empty or the chosen
     * value is not a String. Otherwise it prefixes dir to the first |-separated file. When type is
     * non-empty and dir ends in poster/movie/, type is inserted as a folder. Example: dir
     * D/poster/movie/, type h1 and value x.jpg|y.jpg give D/poster/movie/h1/x.jpg.
     */
    private String getPosterUrlBySize(String dir, Object list, String size, String type) {
        String result = "";
        if (TextUtils.isEmpty(dir) || !(list instanceof Map)) {
            return result;
        }

        // 查看是否有这个尺寸的海报，没有尝试取大图
        Map map = (Map) list;
        if (map.size() == 0) return result;
        if (!map.containsKey(size)) {
            size = getDefaultPosterSize(map, size);
        }

        Object uris = map.get(size);
        if (!(uris instanceof String)) return result;

        String urls = (String) uris;
        if (!TextUtils.isEmpty(urls) && urls.contains("|")) {
            String[] url = urls.split("\\|");
            if (!TextUtils.isEmpty(type) && dir.endsWith("poster/movie/")) {
                // movie截屏使用 dir=http://ip:port/poster/movie/  url= ${hashid}/${posturl}
                urls = String.format("%s%s/%s", dir, type, url[0]);
            } else {
                urls = dir + url[0];
            }
        } else {
            if (!TextUtils.isEmpty(type) && dir.endsWith("poster/movie/")) {
                // movie截屏使用 dir=http://ip:port/poster/movie/  url= ${hashid}/${posturl}
                urls = String.format("%s%s/%s", dir, type, urls);
            } else {
                urls = dir + urls;
            }
        }

        result = urls;
        return result;
    }

    /**
     * Uses the same size choice and guards as getPosterUrlBySize, but returns one dir-prefixed URL
     * per file, and an empty list where that method returns an empty string.
     */
    private List<String> getPosterUrlListBySize(String dir, Object list, String size) {
        List<String> result = new ArrayList<>();
        String realUrl = "";
        if (TextUtils.isEmpty(dir) || !(list instanceof Map)) {
            return result;
        }

        // 查看是否有这个尺寸的海报，没有尝试取大图
        Map map = (Map) list;
        if (map.size() == 0) return result;
        if (!map.containsKey(size)) size = getDefaultPosterSize(map, size);

        Object uris = map.get(size);
        if (!(uris instanceof String)) return result;

        String urls = (String) uris;
        if (!TextUtils.isEmpty(urls) && urls.contains("|")) {
            for (String source : urls.split("\\|")) {
                realUrl = dir + source;
                result.add(realUrl);
            }
        } else {
            realUrl = dir + urls;
            result.add(realUrl);
        }
        return result;
    }

    /**
     * Counts the files for the chosen size: a|b|c gives 3 and a single name gives 1. String.split
     * drops trailing empty parts, so a|b| gives 2.
     */
    private int getSameSizePosterCount(String dir, Object list, String size) {
        int count = 0;
        if (TextUtils.isEmpty(dir) || !(list instanceof Map)) {
            return count;
        }

        // 查看是否有这个尺寸的海报，没有尝试取大图
        Map map = (Map) list;
        if (map.size() == 0) return count;
        if (!map.containsKey(size)) size = getDefaultPosterSize(map, size);

        Object uris = map.get(size);
        if (!(uris instanceof String)) return count;

        String urls = (String) uris;
        if (!TextUtils.isEmpty(urls) && urls.contains("|")) {
            String[] sourceArray = urls.split("\\|");
            count = sourceArray.length;
        } else {
            count++;
        }
        return count;
    }
}
