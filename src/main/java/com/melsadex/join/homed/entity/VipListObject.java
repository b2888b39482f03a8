/*
 * Gson-mapped list of VIP ranks, each with a description, privilege flags and a condition whose
 * packages are VipPackageInfo entries. Callers walk rank_list, then getCondition, then get_package
 * to reach the offered packages.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Vip列表
 */

public class VipListObject extends BaseResponse {


    public List<VipInfo> getRank_list() {
        return rank_list;
    }

    @Expose
    private int total;
    @Expose
    @SerializedName("rank_list")
    private List<VipInfo> rank_list;

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing VipListObject.
     */
    public class VipInfo implements Serializable {
        public String getDesc() {
            return desc;
        }

        public VipCondition getCondition() {
            return condition;
        }

        @Expose
        private int rank_id;
        @Expose
        private String rank_name;
        @Expose
        private privilege privilege;
        @Expose
        private String desc;
        @Expose
        private VipCondition condition;

    }

    public class privilege implements Serializable {
        @Expose
        private String isvipad;
        @Expose
        private String isfreead;
    }

    public class VipCondition implements Serializable {

        /**
         * package is a Java keyword, so the field is named _package and mapped back to the JSON
         * key here.
         */
        @Expose
        @SerializedName("package")
        private List<VipPackageInfo> _package;

        public List<VipPackageInfo> get_package() {
            return _package;
        }
    }

}
