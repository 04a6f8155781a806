/*
 * Holds one user's profile as plain values: a boxed numeric id, int codes for type, gender and
 * three is_ flags, and strings for names, images, school, contact, dates and third-party login
 * source. It is filled either by the all-argument constructor or by the empty constructor followed
 * by setters. It is read back through getters that return each field unchanged, with no validation
 * or null substitution. Unlike every other field, id is public, so it can also be read or replaced
 * directly without getId or setId.
 */
package com.melsanor.school_common_lib.entity;

public class UserInfo {

    /**
     * Arguments bind by position and most are Strings, so swapping two of them, say mobile and
     * birthday, still compiles and silently stores each in the other's field. College and
     * third_from come last, after entrance_at, not next to university where college is declared.
     */
    public UserInfo(Long id, int type, String nickname, int gender, String head_img_id, String university, String university_name, String signature, int is_banned, int is_label, int is_user_info, String head_img_url, String mobile, String birthday, String entrance_at,String college,String third_from) {
        this.id = id;
        this.type = type;
        this.nickname = nickname;
        this.gender = gender;
        this.head_img_id = head_img_id;
        this.university = university;
        this.university_name = university_name;
        this.signature = signature;
        this.is_banned = is_banned;
        this.is_label = is_label;
        this.is_user_info = is_user_info;
        this.head_img_url = head_img_url;
        this.mobile = mobile;
        this.birthday = birthday;
        this.entrance_at = entrance_at;
        this.college = college;
        this.third_from = third_from;
    }


    /**
     * Leaves every int field at 0 and every reference field, id included, null until a setter
     * runs.
     */
    public UserInfo() {
    }
    /**
     * id, 用户id
     */
    public Long id;
    /**
     * type,用户类型
     */
    private int type;
    /**
     * nickname,昵称
     */
    private String nickname;
    /**
     * gender, 性别
     */
    private int gender;
    /**
     * head_img_id,头像id
     */
    private String head_img_id;

    /**
     * university
     */
    private String university;
    /**
     * college
     */
    private String college;

    /**
     * university_name
     */
    private String university_name;

    /**
     * signature
     */
    private String signature;

    /**
     * is_banned
     */
    private int is_banned;

    /**
     * is_label
     */
    private int is_label;

    /**
     * is_user_info
     */
    private int is_user_info;

    /**
     * head_img_url
     */
    private String head_img_url;

    /**
     * mobile
     */
    private String mobile;

    /**
     * birthday
     */
    private String birthday;

    /**
     * entrance_at
     */
    private String entrance_at;

    //第三方登录来源
    private String third_from;

    /**
     * May return null, and unboxing the result into a long then throws NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHead_img_id() {
        return head_img_id;
    }

    public void setHead_img_id(String head_img_id) {
        this.head_img_id = head_img_id;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Stored as a plain int; nothing here limits it to 0 or 1, and the same holds for is_label and
     * is_user_info.
     */
    public int getIs_banned() {
        return is_banned;
    }

    public void setIs_banned(int is_banned) {
        this.is_banned = is_banned;
    }

    /**
     * Independent of head_img_id; setting one does not change the other.
     */
    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getUniversity() {
        return university;
    }

    public void setUniversity(String university) {
        this.university = university;
    }

    /**
     * Entrance_at and birthday are plain strings; no date format is parsed or checked here.
     */
    public String getEntrance_at() {
        return entrance_at;
    }

    public void setEntrance_at(String entrance_at) {
        this.entrance_at = entrance_at;
    }

    public int getIs_label() {
        return is_label;
    }

    public void setIs_label(int is_label) {
        this.is_label = is_label;
    }

    public int getIs_user_info() {
        return is_user_info;
    }

    public void setIs_user_info(int is_user_info) {
        this.is_user_info = is_user_info;
    }

    /**
     * Kept apart from university; each has its own setter and neither updates the other.
     */
    public String getUniversity_name() {
        return university_name;
    }

    public void setUniversity_name(String university_name) {
        this.university_name = university_name;
    }

    public String getThird_from() {
        return third_from;
    }

    public void setThird_from(String third_from) {
        this.third_from = third_from;
    }

    public String getCollege() {
        return college;
    }

    public void setCollege(String college) {
        this.college = college;
    }
}
