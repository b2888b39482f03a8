/*
 * Ad list reply carrying the ad items plus VIP, version, type and total values. sortAdByInsertTime
 * reorders that same list in place by each item's insert_time string, so it only has an effect
 * once the list is filled.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AdListResp extends BaseResponse {

    public int is_vip;
    public int version;
    public List<AdItem> list;
    public int ad_type;
    /** 总数 */
    public int total;

    public static class AdItem {

        public String adid;
        public int is_vip;
        public int link_type;
        /** 轮播 */
        public String[] urls;
        public int[] url_times;
        public String show_time;
        /** 插播时间 */
        public String insert_time;
        /** 轮播时间*/
        public String duration;
        public String url;
        public String ad_url;

        public int[] link_types;
    }

    /**
     * 将广告进行排序，0排在前面，-1排在后面，其余按顺序
     */
    public void sortAdByInsertTime() {
        // Builds the new order in a local list in three passes. The first pass takes items whose
        // insert_time is "0", the second every other non-empty value except "-1", and the third
        // "-1". Each pass keeps the original relative order. Items with a null or empty
        // insert_time match no pass and are left out. Example: insert times "5", "-1", "0", ""
        // give "0", "5", "-1".
        List<AdItem> list = new ArrayList<>();
        for (int i = 0; i < AdListResp.this.list.size(); i++) {
            if (!TextUtils.isEmpty(AdListResp.this.list.get(i).insert_time)) {
                if (AdListResp.this.list.get(i).insert_time.equals("0")) {
                    list.add(AdListResp.this.list.get(i));
                }
            }
        }
        for (int i = 0; i < AdListResp.this.list.size(); i++) {
            if (!TextUtils.isEmpty(AdListResp.this.list.get(i).insert_time)) {
                if (!AdListResp.this.list.get(i).insert_time.equals("0")
                        && !AdListResp.this.list.get(i).insert_time.equals("-1")) {
                    list.add(AdListResp.this.list.get(i));
                }
            }
        }
        for (int i = 0; i < AdListResp.this.list.size(); i++) {
            if (!TextUtils.isEmpty(AdListResp.this.list.get(i).insert_time)) {
                if (AdListResp.this.list.get(i).insert_time.equals("-1")) {
                    list.add(AdListResp.this.list.get(i));
                }
            }
        }
        // Replaces the contents only when at least one item was kept, so a list where no item has
        // an insert_time stays as it was.
        if (list.size() > 0) {
            AdListResp.this.list.clear();
            AdListResp.this.list.addAll(list);
        }
    }
}
