/*
 * Gson-mapped model of the summary response, holding a status code, a message and a nested
 * summary_info tree of serializable inner classes. The activity reads the login, watch, favorite,
 * preference and expense sections to fill its pages; the comment, share and download sections are
 * parsed but not read there.
 */
package cn.melsadex.business.common.annualsummary;

import java.io.Serializable;
import java.util.List;

public class SummaryLogResponse implements Serializable {
    private static final long serialVersionUID = -6469607854298260147L;

    /**
     * The activity treats 0 as success and otherwise shows ret and ret_msg in its error message.
     */
    public int ret;
    public String ret_msg;
    public Summary_info summary_info;

    public class Summary_info implements Serializable {
        public Login_info login_info;
        public Watch_info watch_info;
        public Favorite_info favorite_info;
        public Comment_info comment_info;
        public Share_info share_info;
        public Download_info download_info;
        public Preference_info preference_info;
        public Expense_info expense_info;
    }

    public class Login_info implements Serializable {
        public Online_info online_info;//在线统计
        public List<Login_period> login_period_list;//登陆时段统计
    }

    public class Online_info implements Serializable {
        public int duration;//在线时长
        public int times;//在线天数
        public int unhealth_days;//非健康用眼天数
    }

    public class Login_period implements Serializable {
        /**
         * The activity matches night periods by substring on this label, so its format decides
         * which entries are counted.
         */
        public String period;//登陆时段
        public int times;//时段内登陆次数
    }

    public class Watch_info implements Serializable {
        public Video_info video_info;//观影数
    }

    public class Video_info implements Serializable {
        public int num;//观影数
        public int rank;//排名
        /**
         * A fraction that getRankLabel compares against 0.05, 0.2 and 0.4 to choose a title tier.
         */
        public float rank_percent;//排名百分比
    }

    public class Favorite_info implements Serializable {
        public int num;//收藏数
    }

    public class Comment_info implements Serializable {
        public int num;//评论数
    }

    public class Share_info implements Serializable {
        public int num;//分享数
    }

    public class Download_info implements Serializable {
        public int num;//下载数
        public int size;//下载大小
    }

    public class Preference_info implements Serializable {
        public List<Program_info> program_infos;
        public Live_channel live_channel;
    }

    /**
     * 偏好信息
     */
    public class Program_info implements Serializable {
        public int num;
        /**
         * Kept as a String, so lookups compare text such as "1101" rather than numbers.
         */
        public String contenttype;//1101 电影 1100 连续剧 1102 综艺 1103 音乐
        /**
         * May hold several values separated by "|"; only the first one is mapped to a display
         * name.
         */
        public String subtype;//节目类型 | 华语;美剧;日韩剧
        public String actor;//主演;演唱|歌手
        public String director;//导演;作词|作曲
        public int rank;//排名
        public float rank_percent;//排名百分比
        public int duration;
    }

    /**
     * 观影直播频道
     */
    public class Live_channel implements Serializable {
        public String chnl_id;
        public String chnl_name;
        public String contenttype;
        public int num;
        public int rank;//排名
        public float rank_percent;//排名百分比
        /**
         * The activity divides this by 3600 with integer division to show whole hours.
         */
        public int duration;
    }

    public class Expense_info implements Serializable {
        public Recharge_info recharge_info;//充值信息
    }

    /**
     * 充值信息
     */
    public class Recharge_info implements Serializable {
        /**
         * Shown divided by 100 with integer division.
         */
        public int amount;//充值金额
        public int times;//充值次数
    }
}
