/*
 * Models a channel list reply: ret, ret_msg, request_id and a total count at the top, and the
 * chnl_list array parsed into MonitorListItem objects. Each item describes one channel with its
 * ids, playback settings, counters, labels, poster and location data. Gson fills every level by
 * reflection, including the nested LocationInfo and PosterList values inside each item. Callers
 * reach the items through getMonitorList, and the only accessor that alters a value is
 * getChnl_name, which trims it.
 */
package com.melsadex.join.alarm.data.homed;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MonitorListResponse implements Serializable {
    /**
     * ret, ret_msg and request_id are top-level fields of this reply; this class does not extend
     * BaseResponse and so has no message field.
     */
    private int ret;

    private String request_id;

    /**
     * total is read from the reply as given; nothing here checks it against the size of
     * monitorList.
     */
    private long total;

    private String ret_msg;

    @SerializedName("chnl_list")
    private List<MonitorListItem> monitorList;

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setRet_msg(String ret_msg) {
        this.ret_msg = ret_msg;
    }

    public void setMonitorList(List<MonitorListItem> monitorList) {
        this.monitorList = monitorList;
    }

    public int getRet() {
        return ret;
    }

    public String getRequest_id() {
        return request_id;
    }

    public long getTotal() {
        return total;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it show up in this response.
     */
    public List<MonitorListItem> getMonitorList() {
        return monitorList;
    }

    public class MonitorListItem implements Serializable {
        /**
         * frequency : 30014
         * times : 0111110
         * back_start_time : 20140103000000
         * is_play_back : 7
         * coded_signal : 32,34,35,261
         * area_id : 1
         * desc : 此栏目为123456
         * is_purchased : 1
         * mosaic_style : 1*3
         * chnl_eng_name : CCTV1
         * providerid : 62
         * network_id : 41316
         * degrade_num : 0
         * definition : 1
         * chnl_id : 123456
         * praise_num : 0
         * chnl_name : 4K测试频道
         * is_tstv : 0
         * score : 0
         * coordinate : 0,0
         * play_back_days : 5
         * comment_num : 0
         * score_num : 0
         * location : {"width":0,"x":20,"height":0,"vertical_space":10,"screenWidth":300,"screenHeight":300,"horizontal_space":10,"y":20}
         * label : 卫视
         * label_name : 标签1
         * is_hide : 0
         * logic_num : 1
         */

        private int frequency;
        private int times;
        /**
         * A 14-digit timestamp such as 20140103000000, beyond an int, so it is held in a long.
         */
        private long back_start_time;
        private int is_play_back;
        private String coded_signal;
        /**
         * area_id is an int here but a String in MonitorInfoResponse, so copying it between the
         * two needs a conversion.
         */
        private int area_id;
        private String desc;
        private int is_purchased;
        private String mosaic_style;
        private String chnl_eng_name;
        /**
         * providerid uses the JSON key as its field name, whereas MonitorInfoResponse maps the
         * same key to providerId.
         */
        private String providerid;
        private int network_id;
        /**
         * provider_icon_font, delivery, demand_url and poster_list are absent from the sample item
         * and stay null when the reply leaves them out.
         */
        private String provider_icon_font;
        private int degrade_num;
        private int definition;
        /**
         * chnl_id is a long; MonitorInfoResponse has no channel id field of its own.
         */
        private long chnl_id;
        private String delivery;
        private int praise_num;
        /**
         * Stored as received; getChnl_name returns the trimmed value instead.
         */
        private String chnl_name;
        private int is_tstv;
        private int score;
        private String coordinate;
        /**
         * play_back_days is an int here and a long in MonitorInfoResponse.
         */
        private int play_back_days;
        private int comment_num;
        private int score_num;
        private String label;
        private String label_name;
        private int is_hide;
        private int logic_num;
        private List<String> demand_url;
        private PosterList poster_list;
        /**
         * location is a nested LocationInfo, read into the same class that the detail reply uses.
         */
        private LocationInfo location;

        /**
         * The setters only assign fields; Gson writes the fields directly during parsing and does
         * not call them.
         */
        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public void setDemand_url(List<String> demand_url) {
            this.demand_url = demand_url;
        }

        public void setBack_start_time(long back_start_time) {
            this.back_start_time = back_start_time;
        }

        public void setIs_play_back(int is_play_back) {
            this.is_play_back = is_play_back;
        }

        public void setPoster_list(PosterList poster_list) {
            this.poster_list = poster_list;
        }

        public void setCoded_signal(String coded_signal) {
            this.coded_signal = coded_signal;
        }

        public void setArea_id(int area_id) {
            this.area_id = area_id;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIs_purchased(int is_purchased) {
            this.is_purchased = is_purchased;
        }

        public void setMosaic_style(String mosaic_style) {
            this.mosaic_style = mosaic_style;
        }

        public void setChnl_eng_name(String chnl_eng_name) {
            this.chnl_eng_name = chnl_eng_name;
        }

        public void setProviderid(String providerid) {
            this.providerid = providerid;
        }

        public void setNetwork_id(int network_id) {
            this.network_id = network_id;
        }

        public void setDegrade_num(int degrade_num) {
            this.degrade_num = degrade_num;
        }

        public void setDefinition(int definition) {
            this.definition = definition;
        }

        public void setChnl_id(long chnl_id) {
            this.chnl_id = chnl_id;
        }

        public void setDelivery(String delivery) {
            this.delivery = delivery;
        }

        public void setPraise_num(int praise_num) {
            this.praise_num = praise_num;
        }

        public void setChnl_name(String chnl_name) {
            this.chnl_name = chnl_name;
        }

        public void setIs_tstv(int is_tstv) {
            this.is_tstv = is_tstv;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setCoordinate(String coordinate) {
            this.coordinate = coordinate;
        }

        public void setPlay_back_days(int play_back_days) {
            this.play_back_days = play_back_days;
        }

        public void setComment_num(int comment_num) {
            this.comment_num = comment_num;
        }

        public void setScore_num(int score_num) {
            this.score_num = score_num;
        }

        public void setLocation(LocationInfo location) {
            this.location = location;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setLabel_name(String label_name) {
            this.label_name = label_name;
        }

        public void setIs_hide(int is_hide) {
            this.is_hide = is_hide;
        }

        public void setLogic_num(int logic_num) {
            this.logic_num = logic_num;
        }

        public int getFrequency() {
            return frequency;
        }

        public int getTimes() {
            return times;
        }

        public List<String> getDemand_url() {
            return demand_url;
        }

        /**
         * Returns the timestamp as the raw 14-digit number, with no conversion to a date or time.
         */
        public long getBack_start_time() {
            return back_start_time;
        }

        public int getIs_play_back() {
            return is_play_back;
        }

        public PosterList getPoster_list() {
            return poster_list;
        }

        public String getCoded_signal() {
            return coded_signal;
        }

        public int getArea_id() {
            return area_id;
        }

        public String getDesc() {
            return desc;
        }

        public int getIs_purchased() {
            return is_purchased;
        }

        public String getMosaic_style() {
            return mosaic_style;
        }

        public String getChnl_eng_name() {
            return chnl_eng_name;
        }

        public String getProviderid() {
            return providerid;
        }

        public int getNetwork_id() {
            return network_id;
        }

        public int getDegrade_num() {
            return degrade_num;
        }

        public int getDefinition() {
            return definition;
        }

        public long getChnl_id() {
            return chnl_id;
        }

        public String getDelivery() {
            return delivery;
        }

        public int getPraise_num() {
            return praise_num;
        }

        public String getProvider_icon_font() {
            return provider_icon_font;
        }

        public void setProvider_icon_font(String provider_icon_font) {
            this.provider_icon_font = provider_icon_font;
        }

        /**
         * Gives an empty string for a null or empty name and trims whitespace otherwise, so " 4K "
         * becomes "4K"; the field itself keeps the untrimmed text.
         */
        public String getChnl_name() {
            return TextUtils.isEmpty(chnl_name) ? "" : chnl_name.trim();
        }

        public int getIs_tstv() {
            return is_tstv;
        }

        public int getScore() {
            return score;
        }

        public String getCoordinate() {
            return coordinate;
        }

        public int getPlay_back_days() {
            return play_back_days;
        }

        public int getComment_num() {
            return comment_num;
        }

        public int getScore_num() {
            return score_num;
        }

        public LocationInfo getLocation() {
            return location;
        }

        public String getLabel() {
            return label;
        }

        public String getLabel_name() {
            return label_name;
        }

        public int getIs_hide() {
            return is_hide;
        }

        public int getLogic_num() {
            return logic_num;
        }

    }
}
