/*
 * Gathers one university's data: its group, the university record, an active_user value, a list of
 * users, and a list of recommand_chat entries that each pair a text and time with its sender.
 * Every type has public fields only and no accessors, so null lists and strings reach callers
 * unchanged.
 */
package com.melsanor.school_speech.entity;

import java.util.List;

public class UniversityEntity {

    public GroupBean group;
    public UniversityBean university;
    /**
     * active_user is a String, not an int, so numeric use needs parsing.
     */
    public String active_user;
    public List<UsersBean> users;
    public List<RecommandChatBean> recommand_chat;


    public static class GroupBean {

        public int id;
        public String name;
        public String introduction;
        public String notification;
        public String group_id;
        public String face_id;
        public int status;
        public int is_deleted;
        public int university_id;
        public String university_name;
        public String created_at;
        public String updated_at;
    }

    /**
     * province_id and city_id are Strings here but ints in UsersBean, so matching a user to this
     * university's location needs a conversion on one side.
     */
    public static class UniversityBean {

        public int id;
        public String name;
        public String name_abbr;
        public String province_id;
        public String city_id;
        public String address;
        public String logo_img_id;
        public String logo_img_url;
        public int rank;
        public String url;

    }

    /**
     * Each user carries three head image URLs: head_img_url plus the _sm and _md variants.
     */
    public static class UsersBean {

        public int id;
        public int university_id;
        public String university_name;
        public String nickname;
        public int gender;
        public String head_img_id;
        public String head_img_url_sm;
        public String head_img_url_md;
        public String head_img_url;
        public String signature;
        public int province_id;
        public String province_name;
        public int city_id;
        public String city_name;
        public String birthday;
        public String entrance_at;
        public String college;
        public int is_wechat;
        public int is_qq;
        public int is_weibo;
        public String invite_code;
        public String source_channel;
        public int is_banned;
        public int type;
    }

    public static class RecommandChatBean {

        public String text;
        public String created_at;
        public UserBean user;

        /**
         * Same field set as UsersBean, yet a separate type, so a chat sender cannot be passed
         * where a UsersBean is expected without copying the fields.
         */
        public static class UserBean {

            public int id;
            public int university_id;
            public String university_name;
            public String nickname;
            public int gender;
            public String head_img_id;
            public String head_img_url_sm;
            public String head_img_url_md;
            public String head_img_url;
            public String signature;
            public int province_id;
            public String province_name;
            public int city_id;
            public String city_name;
            public String birthday;
            public String entrance_at;
            public String college;
            public int is_wechat;
            public int is_qq;
            public int is_weibo;
            public String invite_code;
            public String source_channel;
            public int is_banned;
            public int type;
        }
    }
}
