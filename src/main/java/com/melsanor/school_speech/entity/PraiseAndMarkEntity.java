/*
 * Carries one page of like or comment notices: a total count and a list of entries. Each entry
 * names the sending user and the post it concerns, with the text shown, its creation time and an
 * is_deleted flag. The beans expose getters only.
 */
package com.melsanor.school_speech.entity;

import java.util.List;

/**
 * Reply data of message.notice.like and message.notice.comment.
 */
public class PraiseAndMarkEntity {
    private int total;
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * An int, while post_id is a string, each kept in the type the reply uses.
         */
        private int from_user_id;
        private String post_id;
        private String nickname;
        private String head_img_url;
        private String title;
        private String content;
        private String created_at;
        /**
         * Kept as the raw int from the reply; callers compare it themselves.
         */
        private int is_deleted;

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
