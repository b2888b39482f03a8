/*
 * Models one channel's detail reply: playback flags, rate lists, labels, a LocationInfo block,
 * counters and ratings, and its own ret, ret_msg and request_id rather than those of BaseResponse.
 * Gson fills the fields by reflection, and @SerializedName maps chnl_num, chnl_name, abstract and
 * providerid onto Java-friendly names. Beyond plain accessors, only two methods compute anything:
 * getChannelName trims the name, and getIframeUrl builds a per-second image path from iframe_url
 * and the current clock.
 */
package com.melsadex.join.alarm.data.homed;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MonitorInfoResponse implements Serializable {
    /**
     * back_start_time : 0
     * times : 0
     * tstv_num : 0
     * rate_list : ["2M","1.5M"]
     * back_rate_list : ["2M","1.5M"]
     * coded_signal : 146,226,290,146,258
     * mosaic_style : 2*4
     * label : 老,娱乐
     * label_name : 中央台
     * location : {"height":42,"horizontal_space":17,"screenHeight":1080,"screenWidth":1920,"vertical_space":20,"width":86,"x":108,"y":89}
     * is_play_back : 1
     * is_purchased : 1
     * is_tstv : 1
     * play_back_days : 7
     * sub_type : vod
     * coordinate : [0,0]
     * frequency : 8430
     * degrade_num : 2
     * praise_num : 2
     * comment_num : 33
     * score : 7
     * desc : 简单的描述这个频道
     * area_id : 5
     * chnl_eng_name : CCTV
     * second_lang_name : CCTV1
     * definition : 1
     * chnl_id : 1000
     * is_hide : 0
     * content_type : 1
     * coded_list : [11,20,120]
     * chnl_name : 中央台1
     * request_id : 1002000_1430120155_34519202_1000179_327
     * my_score_record : 0
     * my_praise_record : 0
     * comment_num : 4999
     * praise_num : 2133
     * degrade_num : 708
     * ret : 0
     * ret_msg : 请求成功
     **/

    private int times;
    /**
     * demand_url and input_url do not appear in the sample reply; when a key is missing, its list
     * or string stays null.
     */
    private List<String> demand_url;
    private List<String> rate_list;
    private List<String> back_rate_list;
    /**
     * coded_signal and mosaic_style keep the raw text, such as 146,226,290,146,258 and 2*4, with
     * no splitting or parsing in this class.
     */
    private String coded_signal;
    private String mosaic_style;
    private PosterList poster_list;
    private String label;
    private String label_name;
    /**
     * location is parsed as a nested LocationInfo object and is null when the reply has no
     * location key.
     */
    private LocationInfo location;
    private String delivery;
    private int is_play_back;
    private int is_purchased;
    private int is_tstv;
    /**
     * play_back_days and back_start_time are stored as long while their setters take int, so
     * values set in code are limited to the int range but parsed values are not.
     */
    private long play_back_days;
    private String sub_type;
    private String input_url;
    private String coordinate;
    private int degrade_num;
    private int praise_num;
    private int comment_num;
    private int score;
    private String desc;
    private String area_id;
    private String second_lang_name;
    private int definition;
    private int is_hide;
    private int content_type;
    private int my_score_record;
    private int my_praise_record;

    @SerializedName("chnl_num")
    private long channelNum;

    public long getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(long channelNum) {
        this.channelNum = channelNum;
    }

    public long getPlay_back_days() {
        return play_back_days;
    }

    public void setPlay_back_days(int play_back_days) {
        this.play_back_days = play_back_days;
    }
    /**
     * abstract is a Java keyword, so the key lands in _abstract; get_abstract/set_abstract and
     * getAbstract/setAbstract are two accessor pairs on this same field.
     */
    @SerializedName("abstract")
    private String _abstract;
    private String request_id;
    /**
     * The class does not extend BaseResponse, so it declares its own ret and ret_msg and has no
     * message field.
     */
    private int ret;
    private String ret_msg;
    @SerializedName("providerid")
    private String providerId;
    private String provider_icon_font;
    private String play_token;

    private String iframe_url;
    private long back_start_time;

    /**
     * Day-folder pattern for getIframeUrl, built with the default locale and time zone; as a
     * non-transient instance field it is also written out by Java serialization, which
     * SimpleDateFormat supports.
     */
    final SimpleDateFormat FMT_FOLDER = new SimpleDateFormat("yyyyMMdd");

    // iframe_url + yyyyMMdd + "/" + current seconds + ".jpg"
    public String getIframeUrl() {
        // Nothing is inserted between iframe_url and the date, so iframe_url must end with its own
        // separator if the path needs one; a null iframe_url is appended as the text null.
        StringBuilder buffer = new StringBuilder();
        buffer.append(iframe_url);
        // The folder is the current local day as eight digits, year then month then day.
        buffer.append(FMT_FOLDER.format(new Date()));
        buffer.append("/");
        // Whole seconds since the epoch, so calls within the same second return the same URL and
        // each later second gives a new file name.
        long time = System.currentTimeMillis() / 1000;
        buffer.append(time);
        buffer.append(".jpg");
        return buffer.toString();
    }

    /**
     * Returns the stored base unchanged, while getIframeUrl returns the dated per-second path
     * built from it.
     */
    public String getIframe_url() {
        return iframe_url;
    }

    public void setIframe_url(String iframe_url) {
        this.iframe_url = iframe_url;
    }

    public String getPlay_token() {
        return play_token;
    }

    public void setPlay_token(String play_token) {
        this.play_token = play_token;
    }

    public String getProvider_icon_font() {
        return provider_icon_font;
    }

    public void setProvider_icon_font(String provider_icon_font) {
        this.provider_icon_font = provider_icon_font;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String get_abstract() {
        return _abstract;
    }

    public void set_abstract(String _abstract) {
        this._abstract = _abstract;
    }

    public void setBack_start_time(int back_start_time) {
        this.back_start_time = back_start_time;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setDemand_url(List<String> demand_url) {
        this.demand_url = demand_url;
    }

    public void setRate_list(List<String> rate_list) {
        this.rate_list = rate_list;
    }

    public void setBack_rate_list(List<String> back_rate_list) {
        this.back_rate_list = back_rate_list;
    }

    public void setCoded_signal(String coded_signal) {
        this.coded_signal = coded_signal;
    }

    public void setMosaic_style(String mosaic_style) {
        this.mosaic_style = mosaic_style;
    }

    public void setPoster_list(PosterList poster_list) {
        this.poster_list = poster_list;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public void setLocation(LocationInfo location) {
        this.location = location;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public void setIs_play_back(int is_play_back) {
        this.is_play_back = is_play_back;
    }

    public void setIs_purchased(int is_purchased) {
        this.is_purchased = is_purchased;
    }

    public void setIs_tstv(int is_tstv) {
        this.is_tstv = is_tstv;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public void setInput_url(String input_url) {
        this.input_url = input_url;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public void setDegrade_num(int degrade_num) {
        this.degrade_num = degrade_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public void setSecond_lang_name(String second_lang_name) {
        this.second_lang_name = second_lang_name;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public void setIs_hide(int is_hide) {
        this.is_hide = is_hide;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public void setMy_score_record(int my_score_record) {
        this.my_score_record = my_score_record;
    }

    public void setMy_praise_record(int my_praise_record) {
        this.my_praise_record = my_praise_record;
    }

    /**
     * Stores the name untrimmed; trimming happens only on read in getChannelName.
     */
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    @SerializedName("chnl_name")
    private String channelName;

    public long getBack_start_time() {
        return back_start_time;
    }

    /**
     * Getters return the stored references directly, so a caller changing a returned list such as
     * rate_list changes this object's list.
     */
    public int getTimes() {
        return times;
    }

    public List<String> getDemand_url() {
        return demand_url;
    }

    public List<String> getRate_list() {
        return rate_list;
    }

    public List<String> getBack_rate_list() {
        return back_rate_list;
    }

    public String getCoded_signal() {
        return coded_signal;
    }

    public String getMosaic_style() {
        return mosaic_style;
    }

    public PosterList getPoster_list() {
        return poster_list;
    }

    public String getLabel() {
        return label;
    }

    public String getLabel_name() {
        return label_name;
    }

    public LocationInfo getLocation() {
        return location;
    }

    public String getDelivery() {
        return delivery;
    }

    public int getIs_play_back() {
        return is_play_back;
    }

    public int getIs_purchased() {
        return is_purchased;
    }

    public int getIs_tstv() {
        return is_tstv;
    }

    public String getSub_type() {
        return sub_type;
    }

    public String getInput_url() {
        return input_url;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public int getDegrade_num() {
        return degrade_num;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public int getScore() {
        return score;
    }

    public String getDesc() {
        return desc;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getSecond_lang_name() {
        return second_lang_name;
    }

    public int getDefinition() {
        return definition;
    }

    public int getIs_hide() {
        return is_hide;
    }

    public int getContent_type() {
        return content_type;
    }

    public int getMy_score_record() {
        return my_score_record;
    }

    public int getMy_praise_record() {
        return my_praise_record;
    }

    public String getAbstract() {
        return _abstract;
    }

    public void setAbstract(String abstract1) {
        this._abstract = abstract1;
    }

    public String getChannelName() {
        // TextUtils.isEmpty treats null and an empty string alike, and both give an empty result;
        // otherwise surrounding whitespace is removed, so " CCTV1 " becomes "CCTV1", and a name of
        // only spaces also ends up empty.
        return TextUtils.isEmpty(channelName) ? "" : channelName.trim();
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    /**
     * A missing ret key leaves the int at 0, so an absent ret cannot be told apart from a reply
     * that sends ret 0.
     */
    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public void setRet_msg(String ret_msg) {
        this.ret_msg = ret_msg;
    }

}
