/*
 * Holds the message center home counts and the latest message summary, using private fields with
 * accessors. message_num has only a getter. The other counts and the info bean also have setters,
 * so they can be changed locally after parsing.
 */
package com.melsanor.school_speech.entity;

/**
 *消息中心首页实体
 */
public class MessageHomeEntity {


    /**
     * message_info : {"time":"2018-03-01 11:59:48","title":"不知道大家最近怎么样，我为大家写了一首诗"}
     * message_num : 1
     */

    private int message_num;
    /**
     * These counts default to 0 while unset, so a missing count reads the same as zero.
     */
    private int like_and_collect_num;
    private int follow_num;
    private int comment_num;
    /**
     * May be null when there is no latest message; the getter returns it unchanged.
     */
    private MessageInfoBean message_info;

    public int getMessage_num() {
        return message_num;
    }

    public int getLike_and_collect_num() {
        return like_and_collect_num;
    }

    public void setLike_and_collect_num(int like_and_collect_num) {
        this.like_and_collect_num = like_and_collect_num;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public MessageInfoBean getMessage_info() {
        return message_info;
    }

    public void setMessage_info(MessageInfoBean message_info) {
        this.message_info = message_info;
    }

    /**
     * Latest message summary. time is a raw string in the form shown above and is never parsed
     * here.
     */
    public static class MessageInfoBean {
        /**
         * time : 2018-03-01 11:59:48
         * title : 不知道大家最近怎么样，我为大家写了一首诗
         */

        private String time;
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
