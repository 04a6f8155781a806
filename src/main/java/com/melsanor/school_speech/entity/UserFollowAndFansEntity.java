package com.melsanor.school_speech.entity;

import java.util.List;

/**
 * 关注、粉丝、新关注通知（user.followed-list / user.fans-list / message.notice.follow）：type 1 为已关注
 */
public class UserFollowAndFansEntity {

    public int total;
    public List<UserListBean> user_list;

    public int getTotal() {
        return total;
    }

    public List<UserListBean> getUser_list() {
        return user_list;
    }

    public static class UserListBean {

        public int id;
        public int type;
        public String nickname;
        public String img_url;
        public String created_at;
        public String university_name;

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
