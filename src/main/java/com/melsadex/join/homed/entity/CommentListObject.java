/*
 * Comment list reply: the JSON key list fills comment_list, and each CommentListItem holds one
 * comment with its author, time, counters, quoted comment and icon. answers links a reply to the
 * comment it quotes by comparing ids. The praise and degrade setters let callers update counts on
 * a parsed item.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CommentListObject extends BaseResponse {

    @Expose
    @SerializedName("list")
    private List<CommentListItem> comment_list;

    @Expose
    private int total;

    public List<CommentListItem> getComment_list() {
        return comment_list;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Static nested class, so items can exist without an enclosing CommentListObject.
     */
    public static class CommentListItem implements Serializable {

        @Expose
        private String user_id;

        @Expose
        private String comment_id;

        @Expose
        private long time;

        @Expose
        private int degrade_num;//差评次数

        @Expose
        private String user_name;

        @Expose
        private int my_praise_record;//点赞的状态

        @Expose
        private String quote_comment;//引用的评论

        @Expose
        private String nick_name;//昵称

        @Expose
        private int praise_num;//点赞的次数

        @Expose
        private String comment;//评论

        @Expose
        private int delete_flag;

        @Expose
        private int comment_source;//评论来源

        @Expose
        private int is_my_comment;

        @Expose
        private IconUrl icon_url;

        public String getComment_id() {
            return comment_id;
        }

        public long getTime() {
            return time;
        }

        public int getDegrade_num() {
            return degrade_num;
        }

        /**
         * Setters exist only for degrade_num, my_praise_record and praise_num, letting callers
         * change those counts on an item already in memory.
         */
        public void setDegrade_num(int degrade_num) {
            this.degrade_num = degrade_num;
        }

        public String getComment() {
            return comment;
        }

        public int getMy_praise_record() {
            return my_praise_record;
        }

        public void setMy_praise_record(int my_praise_record) {
            this.my_praise_record = my_praise_record;
        }

        public String getQuote_comment() {
            return quote_comment;
        }

        /** Whether this reply answers {@code other}: its quote's first id names the answered comment. */
        public boolean answers(CommentListItem other) {
            // Splits quote_comment on a literal pipe, escaped because the split argument is a
            // regex. It compares the first part with the other comment's id turned into a string.
            // Example: quote "123|abc" answers a comment with id "123"; a quote with no pipe is
            // compared whole.
            return getQuote_comment().split("\\|")[0].equals("" + other.getComment_id());
        }

        public String getNick_name() {
            return nick_name;
        }

        public int getPraise_num() {
            return praise_num;
        }

        public void setPraise_num(int praise_num) {
            this.praise_num = praise_num;
        }

        public String geticon() {
            return icon_url.getIcon_140();
        }

        public int getComment_source() {
            return comment_source;
        }
    }
}
