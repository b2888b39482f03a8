/*
 * Models a news item reply: the inherited ret and message fields plus one info object holding the
 * article's title, text, source, keywords, column ids, counters, my_ records and a map of images.
 * getNewsImgBySize and getNewsPosterListBySize turn that image map into full paths by joining its
 * dir entry to one or all of the file names stored under a size key. The two getShow methods turn
 * large counts into short text with the 万 suffix.
 */
package com.melsadex.join.alarm.data.homed;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *         {
 "ret": 0,
 "info": {
 "release_time": "",
 "news_id": 99,
 "title": "qwang",
 "type": 1,
 "content": "testing",
 "source": "source",
 "column": [
 1,
 2
 ],
 "keywords": [
 "3",
 "4",
 "5"
 ]
 },
 "ret_msg": "未登录"
 }

 */
public class NewsInfoResponse extends BaseResponse {


    /**
     * info is the single nested object of the reply; it is null when the JSON has no info key, so
     * getInfo needs a null check.
     */
    @Expose
    private NewsInfo info;

    public void setInfo(NewsInfo info) {
        this.info = info;
    }


    public NewsInfo getInfo() {
        return info;
    }

    public class NewsInfo implements Serializable {
        @Expose
        private long news_id;

        @Expose
        private String title;

        /**
         * Boxed Long, so it is null when the JSON has no praise_num; getShowPraise_num then returns
         * an empty string.
         */
        @Expose
        private Long praise_num;

        @Expose
        private int type;

        @Expose
        private String content;

        @Expose
        private String source;

        @Expose
        private int my_praise_record;
        @Expose
        private int times;
        @Expose
        private int my_score;
        @Expose
        private String provider_icon_font;
        @Expose
        private String providerid;
        @Expose
        private String source_icon_font;

        @Expose
        private int is_favorite;

        @Expose
        private int degrade_num;

        @Expose
        private int content_type;

        @Expose
        private int score;

        @Expose
        private int score_num;

        @Expose
        private int comment_num;

        @Expose
        @Deprecated
        private String release_time;

        @Expose
        private int my_score_record;

        @Expose
        private List<String> keywords;

        /**
         * column holds integer ids and keywords holds strings, matching the array types in the
         * sample reply.
         */
        @Expose
        private List<Integer> column;

        /**
         * HashMap
         * key: image size, or "dir" for the base path
         * value: file name(s), several joined with "|"
         */
        @Expose
        @SerializedName("news_img_list")
        public HashMap<String, String> news_img_list;

        /**
         * Returns dir followed by the first file name stored under size. For example, with dir p/
         * and key s mapped to a.jpg|b.jpg, the result is p/a.jpg, and a value without a bar is
         * used whole. A null or empty map, or a map missing dir or the size key, gives an empty
         * string.
         */
        public String getNewsImgBySize(String size) {
            String img = "";
            if (news_img_list != null && news_img_list.size() > 0) {
                if (news_img_list.containsKey("dir") && news_img_list.containsKey(size)) {
                    String postsize = news_img_list.get(size);
                    String dir = news_img_list.get("dir");
                    if (postsize.contains("|")) {
                        // The bar is escaped because split takes a regular expression, in which a
                        // lone | means alternation; a value starting with a bar yields an empty
                        // first part, so the result is dir alone.
                        String[] temp = postsize.split("\\|");
                        img = dir + temp[0];
                    } else {
                        img = dir + postsize;
                    }

                }
            }

            return img;
        }

        /**
         * Does the same lookup as getNewsImgBySize but keeps every file name: with dir p/ and
         * a.jpg|b.jpg under size, it returns p/a.jpg then p/b.jpg in stored order. Without dir or
         * a matching key, the list is empty, never null.
         */
        public List<String> getNewsPosterListBySize(String size) {
            List<String> poster_list = new ArrayList<String>();
            if (news_img_list != null && news_img_list.size() > 0) {
                if (news_img_list.containsKey("dir")) {
                    String dir = news_img_list.get("dir");
                    // Walking every entry and comparing keys finds at most one match, since
                    // HashMap keys are unique, so the result matches a direct get of size.
                    for (Map.Entry<String, String> entry : news_img_list.entrySet()) {
                        if(entry.getKey().equals(size)) {
                            String postsize = entry.getValue();
                            Log.i("newsinfo = ", "postsize = " + postsize);
                            if (postsize.contains("|")) {
                                // split drops trailing empty parts, so a.jpg| gives only p/a.jpg,
                                // while empty parts at the start or in the middle still add dir
                                // alone.
                                String[] temp = postsize.split("\\|");
                                Log.i("newsinfo = ", "true, " + temp.length);
                                for (int j = 0; j < temp.length; j++) {
                                    poster_list.add(dir + temp[j]);
                                }
                            } else {
                                poster_list.add(dir + postsize);
                            }
                        }
                    }
                }
            }
            return poster_list;
        }

        public long getNews_id() {
            return news_id;
        }

        public String getTitle() {
            return title;
        }

        public Long getPraise_num() {
            return praise_num;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public int getComment_num() {
            return comment_num;
        }

        public String getRelease_time() {
            return release_time;
        }

        public String getProvider_icon_font() {
            return provider_icon_font;
        }

        public int getDegrade_num() {
            return degrade_num;
        }

        public int getMy_score() {
            return my_score;
        }

        public int getIs_favorite() {
            return is_favorite;
        }

        public int getTimes() {
            return times;
        }

        public int getMy_praise_record() {
            return my_praise_record;
        }

        public int getMy_score_record() {
            return my_score_record;
        }

        public int getScore_num() {
            return score_num;
        }

        public int getScore() {
            return score;
        }

        public int getContent_type() {

            return content_type;
        }

        public String getSource_icon_font() {
            return source_icon_font;
        }

        public String getProviderid() {
            return providerid;
        }

        public String getSource() {
            return source;
        }

        public List<String> getKeywords() {
            return keywords;
        }

        public List<Integer> getColumn() {
            return column;
        }

        public void setProvider_icon_font(String provider_icon_font) {
            this.provider_icon_font = provider_icon_font;
        }

        public void setDegrade_num(int degrade_num) {
            this.degrade_num = degrade_num;
        }

        public void setMy_score(int my_score) {
            this.my_score = my_score;
        }
        public void setMy_score_record(int my_score_record) {
            this.my_score_record = my_score_record;
        }

        public void setMy_praise_record(int my_praise_record) {
            this.my_praise_record = my_praise_record;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setScore_num(int score_num) {
            this.score_num = score_num;
        }

        public void setRelease_time(String release_time) {
            this.release_time = release_time;
        }

        public void setComment_num(int comment_num) {
            this.comment_num = comment_num;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        /**
         * A null praise_num gives an empty string. Below 10000 the count is printed as is; from
         * 10000 on it is divided by 10000.0 and suffixed with 万 without rounding, so 12345 shows
         * 1.2345万 and 20000 shows 2.0万.
         */
        public String getShowPraise_num() {
            String showPraise_num = "";
            if (praise_num == null) {
                return showPraise_num;
            }
            // Unboxing happens only after the null check above, which is what keeps this line from
            // throwing.
            long praise = (long)praise_num;
            if(praise < 10000) {
                showPraise_num = praise +"";
            } else {
                showPraise_num = praise/10000.0 + "万";
            }
            return showPraise_num;
        }
        /**
         * Applies the same rule as getShowPraise_num to the primitive degrade_num, so there is no
         * empty case: a missing value shows 0, negatives print unchanged, and 15000 shows 1.5万.
         */
        public String getShowDegrade_num() {
            String showDegrade_num = "";
            if(degrade_num < 10000) {
                showDegrade_num = degrade_num + "";
            } else {
                showDegrade_num = degrade_num/10000.0 + "万";
            }
            return showDegrade_num;
        }
        public void setNews_id(long news_id) {
            this.news_id = news_id;
        }

        public void setIs_favorite(int is_favorite) {
            this.is_favorite = is_favorite;
        }

        public void setProviderid(String providerid) {
            this.providerid = providerid;
        }

        public void setSource_icon_font(String source_icon_font) {
            this.source_icon_font = source_icon_font;
        }

        public void setPraise_num(Long praise_num) {
            this.praise_num = praise_num;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setKeywords(List<String> keywords) {
            this.keywords = keywords;
        }

        public void setColumn(List<Integer> column) {
            this.column = column;
        }
    }
}
