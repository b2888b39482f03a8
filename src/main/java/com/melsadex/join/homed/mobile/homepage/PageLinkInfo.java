/*
 * Holds one home page link entry: an id, a name, a list position, an optional subtitle and column
 * count, and a params string. params is read as "key=value" segments split on "|", so
 * "type=3|extra=abc" gives type 3 and extra "abc". Each constructor fills a different subset of
 * fields and leaves the rest at 0 or null.
 */
package com.melsadex.join.homed.mobile.homepage;

import android.text.TextUtils;

public class PageLinkInfo {
    public int itemId;
    public String name;
    /**
     * 在list中的位置，即下标
     */
    public int position;
    public String subtitle;

    /**
     * 列数
     */
    public int spanCount;


    /**
     * 根据该参数来打开不用的类型的页面
     */
    public String params;

    public PageLinkInfo(int itemId, String name, int position) {
        this.itemId = itemId;
        this.name = name;
        this.position = position;
    }

    public PageLinkInfo(int itemId, String name, int position, int spanCount) {
        this.itemId = itemId;
        this.name = name;
        this.position = position;
        this.spanCount = spanCount;
    }

    public PageLinkInfo(int itemId, String name, String subTitle, String params) {
        this.itemId = itemId;
        this.name = name;
        this.subtitle = subTitle;
        this.params = params;
    }

    /**
     * 从params中取出key对应的值，参数形如 key=value，多个参数以 | 分隔
     */
    private String findParam(String key) {
        // An empty params or key gives null, and so does a params string that does not contain the
        // key or has no "=".
        if (TextUtils.isEmpty(params) || TextUtils.isEmpty(key)) {
            return null;
        }
        if (!params.contains(key)) {
            return null;
        }
        if (params.contains("=")) {
            // Given "type=3|extra=abc", this gives ["type=3", "extra=abc"]. A params string
            // without "|" gives a single segment.
            String[] strs = params.split("\\|");
            for (int i = 0; i < strs.length; i++) {
                String str = strs[i];
                // The first segment that contains the key anywhere in its text is used, not only
                // one whose name equals the key.
                if (str.contains(key)) {
                    if (str.contains("=")) {
                        // Takes the text between the first and second "=": "extra=a=b" gives "a".
                        // For "type=" the split drops the trailing empty part and indexing throws,
                        // which the try blocks in getType and getExtra catch.
                        return str.split("=")[1];
                    }
                }
            }

        }
        return null;
    }

    public int getItemId() {
        return itemId;
    }

    /**
     * Returns -1 when params is empty, the type is missing or empty, or the value is not a plain
     * number.
     */
    public int getType() {
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        try {
            String value = findParam("type");

            if (TextUtils.isEmpty(value)) {
                return -1;
            }
            // The digits-only check rejects "-3" and " 3"; a digit string too long for int still
            // throws in parseInt and is caught below.
            if (TextUtils.isDigitsOnly(value)) {
                return Integer.parseInt(value);
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public String getExtra() {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            return findParam("extra");

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
