/*
 * Holds one page of users for the fan, follow and follow-notice lists: a total and user rows with
 * id, follow state, nickname, avatar, time and university name. The beans only expose getters, so
 * a row's follow state cannot be changed through them.
 */
package com.melsanor.school_speech.entity;

import java.util.List;

/**
 * Reply data of user.fans-list, user.followed-list and message.notice.follow.
 */
public class UserFollowAndFansEntity {
    private int total;
    private List<UserListBean> user_list;

    public int getTotal() {
        return total;
    }

    public List<UserListBean> getUser_list() {
        return user_list;
    }

    public static class UserListBean {
        private int id;
        /** 1 when the current user follows this one. */
        private int type;
        private String nickname;
        private String img_url;
        private String created_at;
        /**
         * Returned as held; it is null if the reply leaves it out.
         */
        private String university_name;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getNickname() {
            return nickname;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getUniversity_name() {
            return university_name;
        }
    }
}
