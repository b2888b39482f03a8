/*
 * Maps a ranking detail response holding a name, a description and a condition. Only the condition
 * has an accessor, and its myPackage list holds the condition's "package" array.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RankDetailObject extends BaseResponse {
    //rank_name	string		名字
    @Expose
    private String rank_name;
    //desc	string		描述
    @Expose
    private String desc;
    //condition	object		条件
    @Expose
    private Condition condition;

    public Condition getCondition() {
        return condition;
    }

    /**
     * package is a Java keyword, so that key is read into myPackage instead.
     */
    public class Condition implements Serializable {
        //package	array		服务包
        @SerializedName("package")
        @Expose
        private List<String> myPackage;

        public List<String> getMyPackage() {
            return myPackage;
        }
    }
}
