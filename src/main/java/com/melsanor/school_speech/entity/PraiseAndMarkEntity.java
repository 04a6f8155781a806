package com.melsanor.school_speech.entity;

import java.util.List;

/**
 * 赞和收藏、评论通知（message.notice.like / message.notice.comment）
 */
public class PraiseAndMarkEntity {

    public int total;
    public List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        public int from_user_id;
        public String post_id;
        public String nickname;
        public String head_img_url;
        public String title;
        public String content;
        public String created_at;
        public int is_deleted;

        public int getFrom_user_id() {
            return from_user_id;
        }

        public String getPost_id() {
            return post_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHead_img_url() {
            return head_img_url;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getIs_deleted() {
            return is_deleted;
        }
    }
}
