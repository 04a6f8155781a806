/*
 * Holds a list of topics, where each TopicsBean pairs one TopicBean with a list of UserBean
 * entries. All fields are public and there are no getters, so a null list reaches callers
 * unchanged and must be checked before iterating.
 */
package com.melsanor.school_speech.entity;

import java.util.List;

public class TopicIndexEntity {

    public List<TopicsBean> topics;


    public static class TopicsBean {

        public TopicBean topic;
        public List<UserBean> user;

        public static class TopicBean {
            public int id;
            public String title;
            public String content;
            public String img_id;
            public String img_url;
            /**
             * user_num is an int here, while the TopicBean types in TopicPostEntity and
             * PostDetailEntity keep it as a String, so values cannot be moved between them without
             * conversion.
             */
            public int user_num;

        }

        public static class UserBean {

            public int id;
            public int type;
            public String nickname;
            public int gender;
            public String head_img_id;
            public String head_img_url;
            public String signature;
            public int province_id;
            public String province_name;
            public int city_id;
            public String city_name;
            public String birthday;
            public String entrance_at;
            public int university_id;
            public String university_name;
            public int is_wechat;
            public int is_qq;
            public int is_weibo;
            public int is_banned;

        }
    }
}
