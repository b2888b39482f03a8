/*
 * Channel list reply: chnl_list holds one ChannelListItem per channel. Each item carries its live
 * and tstv URLs, program entries, popular programs, purchase and lock flags, posters and
 * configuration. Items are mutable through setters, and the getters return the stored lists
 * themselves. Callers that change a returned list or call a setter therefore change the parsed
 * item in place. PopularProgram is the small id, name and series index record used inside each
 * item.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChannelListObject extends BaseResponse {

    /**
     * Parsed from the reply but has no getter in this class.
     */
    @Expose
    private int total;

    @Expose
    @SerializedName("chnl_list")
    private List<ChannelListItem> chnl_list;

    public List<ChannelListItem> getChnl_list() {
        return chnl_list;
    }

    /**
     * Inner, non-static class, so each item keeps a reference to its enclosing ChannelListObject.
     */
    public class ChannelListItem implements Serializable {

        @Expose
        @SerializedName("popular_program")
        private List<PopularProgram> popular_program;

        @Expose
        private String chnl_id;

        @Expose
        private int is_purchased;

        @Expose
        private int is_free; // 是否免费 0免费 1收费

        // 是否不开通
        @Expose
        private int is_hide; // 是否不开通 0开通 1不开通

        /**
         * Flag fields such as is_favorite, is_lock and is_purchased are plain ints with no
         * constants defined here; only is_free and is_hide document their 0/1 meaning.
         */
        @Expose
        private int is_favorite;

        @Expose
        private int is_lock;


        /**
         * Program entries reuse EventListObject.EventListItem rather than a type of their own.
         */
        @Expose
        @SerializedName("event_list")
        private List<EventListObject.EventListItem> event_list;

        // 数字频道号
        @Expose
        private int chnl_num;

        // 是否可以回看
        @Expose
        private int is_tstv;

        // 图标信息
        @Expose
        private PosterList poster_list;

        /**
         * Declared among the fields; Gson reads fields, not accessors, so where a getter sits does
         * not change parsing.
         */
        public List<EventListObject.EventListItem> getEvent_list() {
            return event_list;
        }

        /**
         * Unlike ChannelDetail, the item offers no helper that picks a URL by scheme or position;
         * callers get the raw lists.
         */
        @Expose
        @SerializedName("livetv_url")
        private List<String> livetv_url;

        @Expose
        @SerializedName("tstv_url")
        private List<String> tstv_url;

        @Expose
        private String chnl_name;

        /**
         * abstract is a Java keyword, so the JSON key is read into abstract_Introduction.
         */
        @Expose
        @SerializedName("abstract")
        private String abstract_Introduction;

        @Expose
        private String label;

        @Expose
        private String label_name;

        /**
         * Per-channel configuration parsed into ChnlCfg, whose four string fields have no
         * accessors.
         */
        @Expose
        private ChnlCfg chnl_cfg;

        @Expose
        @SerializedName("pf_info")
        private List<PFinfo> pf_info;

        @Expose
        @SerializedName("rate_list")
        private List<String> rate_list;

        @Expose
        private String definition;

        public List<String> getRate_list() {
            return rate_list;
        }

        /**
         * Setters like this one let callers replace parsed values after the reply is read; nothing
         * here checks the new value.
         */
        public void setRate_list(List<String> rate_list) {
            this.rate_list = rate_list;
        }

        public String getDefinition() {
            return definition;
        }

        public void setDefinition(String definition) {
            this.definition = definition;
        }

        public List<PopularProgram> getPopular_program() {
            return popular_program;
        }

        public String getLabel_name() {
            return label_name;
        }

        public List<PFinfo> getPf_info() {
            return pf_info;
        }

        public void setPf_info(List<PFinfo> pf_info) {
            this.pf_info = pf_info;
        }

        public void setLabel_name(String label_name) {
            this.label_name = label_name;
        }

        public PosterList getPoster_list() {
            return poster_list;
        }

        public void setPoster_list(PosterList poster_list) {
            this.poster_list = poster_list;
        }

        public void setPopular_program(List<PopularProgram> popular_program) {
            this.popular_program = popular_program;
        }

        public String getChnl_name() {
            return chnl_name;
        }

        public void setChnl_name(String chnl_name) {
            this.chnl_name = chnl_name;
        }

        public String getAbstract_Introduction() {
            return abstract_Introduction;
        }

        public void setAbstract_Introduction(String abstract_Introduction) {
            this.abstract_Introduction = abstract_Introduction;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getChnl_id() {
            return chnl_id;
        }

        public int getIs_hide() {
            return is_hide;
        }

        public int getIs_free() {
            return is_free;
        }

        public void setChnl_id(String chnl_id) {
            this.chnl_id = chnl_id;
        }

        public int getIs_purchased() {
            return is_purchased;
        }

        public void setIs_purchased(int is_purchased) {
            this.is_purchased = is_purchased;
        }

        public int getIs_lock() {
            return is_lock;
        }

        public void setIs_lock(int is_lock) {
            this.is_lock = is_lock;
        }

        public void setChnl_num(int chnl_num) {
            this.chnl_num = chnl_num;
        }

        public void setIs_favorite(int is_favorite) {
            this.is_favorite = is_favorite;
        }

        public void setIs_hide(int is_hide) {
            this.is_hide = is_hide;
        }

        public int getIs_favorite() {
            return is_favorite;
        }

        public int getIs_tstv() {
            return is_tstv;
        }

        public List<String> getLivetv_url() {
            return livetv_url;
        }

        public ChnlCfg getChnl_cfg() {
            return chnl_cfg;
        }

        public void setChnl_cfg(ChnlCfg chnl_cfg) {
            this.chnl_cfg = chnl_cfg;
        }

        public void setIs_free(int is_free) {
            this.is_free = is_free;
        }

        public void setEvent_list(List<EventListObject.EventListItem> event_list) {
            this.event_list = event_list;
        }

        public void setIs_tstv(int is_tstv) {
            this.is_tstv = is_tstv;
        }

        public void setLivetv_url(List<String> livetv_url) {
            this.livetv_url = livetv_url;
        }

        public List<String> getTstv_url() {
            return tstv_url;
        }

        public void setTstv_url(List<String> tstv_url) {
            this.tstv_url = tstv_url;
        }

        public int getChnl_num() {
            return chnl_num;
        }
    }

    /**
     * Inner, non-static class like ChannelListItem; series_idx stays a string as received.
     */
    public class PopularProgram implements Serializable {
        @Expose
        private String id;

        @Expose
        private String name;

        @Expose
        private String series_idx;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSeries_idx() {
            return series_idx;
        }

        public void setSeries_idx(String series_idx) {
            this.series_idx = series_idx;
        }
    }
}
