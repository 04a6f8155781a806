/*
 * Holds a user's profile summary in UserInfoBean, reached through getUser_info, which can return
 * null. The String getters fall back to "" on null, and the three count getters pass their int to
 * PostHelper.INSTANCE.formatCount and return its String. is_followed has no getter, so callers
 * read that field directly.
 */
package com.melsanor.school_speech.entity;

import com.melsanor.school_speech.post.PostHelper;

public class UserCenterEntity {

    public UserInfoBean user_info;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public static class UserInfoBean {

        public int user_id;
        public String nickname;
        public String head_img_url;
        public int gender;
        public String signature;
        public String university_name;
        public int follow_num;
        public int fans_num;
        /**
         * getLike_collenct_num below returns this count through formatCount as a String.
         */
        public int like_collenct_num;
        public int is_self;
        public int is_followed;

        public int getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname == null ? "" : nickname;
        }

        public String getHead_img_url() {
            return head_img_url == null ? "" : head_img_url;
        }

        public int getGender() {
            return gender;
        }

        public String getSignature() {
            return signature == null ? "" : signature;
        }

        public String getUniversity_name() {
            return university_name == null ? "" : university_name;
        }

        /**
         * Field and getter types differ: follow_num is an int but this returns formatCount's
         * String, so comparisons should use the field.
         */
        public String getFollow_num() {
            return PostHelper.INSTANCE.formatCount(follow_num);
        }

        public String getFans_num() {
            return PostHelper.INSTANCE.formatCount(fans_num);
        }

        public String getLike_collenct_num() {
            return PostHelper.INSTANCE.formatCount(like_collenct_num);
        }

        public int getIs_self() {
            return is_self;
        }



    }



}
