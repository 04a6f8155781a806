/*
 * Groups a user record, a token string and a nested ThirdInfoBean with is_third, id, third_from
 * and open_id. user_info and token are public and also have plain getters and setters, while
 * third_info and every field of ThirdInfoBean are private and reachable only through accessors. No
 * accessor checks or converts values, so each String or object getter can return null.
 */
package com.melsanor.school_speech.entity;

import com.melsanor.school_common_lib.entity.UserInfo;

public class ThirdInfo {

    public UserInfo user_info;
    public String token;
    private ThirdInfoBean third_info;

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ThirdInfoBean getThird_info() {
        return third_info;
    }

    public void setThird_info(ThirdInfoBean third_info) {
        this.third_info = third_info;
    }



    public static class ThirdInfoBean {

        /**
         * An int flag rather than a boolean; it reads 0 until set.
         */
        private int is_third;
        private String id;
        private String third_from;
        private String open_id;

        public int getIs_third() {
            return is_third;
        }

        public void setIs_third(int is_third) {
            this.is_third = is_third;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getThird_from() {
            return third_from;
        }

        public void setThird_from(String third_from) {
            this.third_from = third_from;
        }

        public String getOpen_id() {
            return open_id;
        }

        public void setOpen_id(String open_id) {
            this.open_id = open_id;
        }
    }
}
