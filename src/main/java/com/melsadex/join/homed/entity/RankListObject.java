package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Rank list response; total is the server's count and may differ from rank_list.size().
 */
public class RankListObject extends BaseResponse {
    //total	int num	列表总数
    @Expose
    private int total;
    //rank_list	array		列表
    @Expose
    @SerializedName("rank_list")
    private List<RankListItem> rank_list;

    public List<RankListItem> getRank_list() {
        return rank_list;
    }


    /**
     * Static nested, so it can be built and serialized without a RankListObject.
     */
    public static class RankListItem implements Serializable {
        //rank_id	int num	排行榜 id
        @Expose
        private int rank_id;
        //rank_name	string		排行榜名
        @Expose
        private String rank_name;
        //desc	string		排行榜描述
        @Expose
        private String desc;

        public int getRank_id() {
            return rank_id;
        }
    }
}
