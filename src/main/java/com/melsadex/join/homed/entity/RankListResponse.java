/*
 * Maps a list response of ranked programs into public fields that callers read directly, with no
 * accessors.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RankListResponse extends BaseResponse {
    //list	array		列表
    @SerializedName("list")
    public List<RankListItem> list;

    public class RankListItem implements Serializable {

        //    type	int num	节目类型
        public int type;
        //id	string		节目id
        public String id;
        //name	string		节目名
        public String name;
        public String desc;
        public String series_id;

        public String current_idx;
        /**
         * 集号或期号
         */
        public String series_idx;
        public int series_total;
        public long times;

        public PosterList poster_list;
        public int is_purchased;

    }
}
