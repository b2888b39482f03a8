/*
 * Maps a response whose recommend_list is one flat array of ProgramListItem programs rather than a
 * list of groups.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.entity.ProgramListObject.ProgramListItem;

import java.util.List;

public class RecommendWithOutContentTypeResp extends BaseResponse {
    private static final long serialVersionUID = 3312451118861095606L;
    /**
     * Uses the same key as RecommendResponse and RecommendData but binds it straight to items. The
     * getter returns this list itself, or null when the key is absent.
     */
    @Expose
    @SerializedName("recommend_list")
    private List<ProgramListItem> recommendInfoList;

    public List<ProgramListItem> getRecommendInfoList() {
        return recommendInfoList;
    }
}
