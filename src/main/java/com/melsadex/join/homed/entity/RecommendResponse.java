/*
 * Maps a recommendation response whose recommend_list holds named groups of ProgramListItem
 * programs. getTotalList flattens those groups into one list.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.entity.ProgramListObject.ProgramListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendResponse extends BaseResponse {

    @Expose
    @SerializedName("recommend_list")
    private List<RecommendGroupItem> recommendList;

    public class RecommendGroupItem implements Serializable {
        @Expose
        private String name;
        @SerializedName("list")
        @Expose
        private List<ProgramListItem> recommendInfoList;
        private long num;
        private int content_type;
        @Expose
        private String label;
    }

    public List<RecommendGroupItem> getRecommendList() {
        return recommendList;
    }

    // 合并所有分组中的节目
    public List<ProgramListItem> getTotalList() {
        // Builds a new list on every call, appending each group's items in group order and keeping
        // duplicates. A missing recommend_list and null or empty groups add nothing, so the result
        // is never null.
        List<ProgramListItem> list = new ArrayList<ProgramListItem>();
        if (recommendList != null && recommendList.size() > 0) {
            for (RecommendGroupItem item : recommendList) {
                if (item.recommendInfoList != null && item.recommendInfoList.size() > 0) {
                    // The outer class reads the group's private field directly, which Java permits
                    // between nested and enclosing classes.
                    list.addAll(item.recommendInfoList);
                }
            }
        }
        return list;
    }

}
