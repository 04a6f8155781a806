package com.melsanor.school_common_lib.entity;

/**
 * Reply data of user.login, user.modify-user and user.user-info: the session token and the user.
 */
public class LoginUserInfo {

    public UserInfo user_info;

    private String token;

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
}
