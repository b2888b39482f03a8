/*
 * Points task list reply: group_list holds task groups, and each group's strategy_list holds the
 * task entries with their points, cycle and completion counts.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BonusPointTaskListResp extends BaseResponse {

    /**
     * Maps the JSON key group_list onto groupList; the same renaming applies to strategy_name,
     * strategy_list, basalvalue and task_id below.
     */
    @SerializedName("group_list")
    public List<TaskGroup> groupList;

    // 组
    public static class TaskGroup implements Serializable {
        public String id;
        @SerializedName("strategy_name")
        public String name;

        @SerializedName("strategy_list")
        public List<TaskStrategy> taskStrategyList;
    }

    // 条目
    public static class TaskStrategy implements Serializable {
        public String id;
        public String name; // 名称

        //是否第一次(1/0)
        public int is_first;
        public String desc;   // 描述
        public int unit; // 单位

        /**
         * Kept as a string, as is divisor, so any arithmetic on them needs parsing first.
         */
        @SerializedName("basalvalue")
        public String basalValue; // 基础积分

        public String divisor; // 除数,用于得到<基础积分>的真实值

        @SerializedName("task_id")
        public String taskId; // 任务的id
        @SerializedName("task_name")
        public String taskName;// 任务名称
        public int cycle; // 周期
        public int times; // 最大次数
        public int day;   // 天数
        public int claim_way;// 领取方式
        public int wait_claim;// 是否待领取
        public List<Integer> value;
        public int finished_times;

        public int claimed;
    }
}
