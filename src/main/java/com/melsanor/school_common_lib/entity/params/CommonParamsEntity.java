/*
 * Describes one API request as a method name plus a ParamsBean that carries every possible request
 * field, each starting from a default. Callers start from create(), which attaches a fresh bean,
 * then chain setters, since every setter here and in ParamsBean returns its own object. No getter
 * exposes params or the bean's fields, so code that reads them, such as a field-based JSON
 * serializer, has to use reflection. CollegeParamsEntity and SignParamsEntity subclass ParamsBean
 * to add one field each, and setParams accepts such a subclass bean.
 */
package com.melsanor.school_common_lib.entity.params;

import java.util.ArrayList;
import java.util.List;

public class CommonParamsEntity {

    /**
     * A plain new CommonParamsEntity() leaves params null; this factory returns one with an empty
     * bean already attached.
     */
    public static CommonParamsEntity create(){
        return new CommonParamsEntity()
                .setParams(ParamsBean.create());
    }

    /**
     * method
     */
    private String method;

    /**
     * Returns "" instead of null when no method was set, so callers can concatenate or compare the
     * result without a null check.
     */
    public String getMethod() {
        return method == null ? "" : method;
    }

    public CommonParamsEntity setMethod(String method) {
        this.method = method;
        return this;
    }
    /**
     * params
     */
    private ParamsBean params;

    /**
     * Stores the given bean itself, not a copy, so setters called on that bean afterwards still
     * change this request; passing null clears it.
     */
    public CommonParamsEntity setParams(ParamsBean params) {
        this.params = params;
        return this;
    }

    /**
     * Most String fields start as "", so unset fields are empty rather than null. The exceptions
     * are top_comment_id, parent_comment_id and start at "0", limit at "10" and tab at the literal
     * "tab". User_id and topic_id are ints at 0, and labels and files start as empty lists.
     */
    public static class ParamsBean {

        /**
         * Package-private, so code outside this package obtains beans through create(), while the
         * subclasses in this package can still extend it.
         */
        ParamsBean() {
        }

        public static ParamsBean create(){
            return new ParamsBean();
        }

        /**
         * mobile
         */
        private String mobile = "";
        /**
         * captcha
         */
        private String captcha = "";
        /**
         * invite_code
         */
        private String invite_code = "";
        /**
         * img
         */
        private String image = "";
        /**
         * head_img_url
         */
        private String head_img_url = "";

        public ParamsBean setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public ParamsBean setCaptcha(String captcha) {
            this.captcha = captcha;
            return this;
        }

        /**
         * Writes the field named image, even though the setter is setImg.
         */
        public ParamsBean setImg(String image) {
            this.image = image;
            return this;
        }


        /**
         * ids
         */
        private String ids = "";

        /**
         * Takes all ids as a single string; any joining of several ids is up to the caller.
         */
        public ParamsBean setIds(String ids) {
            this.ids = ids;
            return this;
        }


        /**
         * nick_name
         */
        private String nick_name = "";
        /**
         * gender
         */
        private String gender = "";
        /**
         * birthday
         */
        private String birthday = "";
        /**
         * university
         */
        private String university_name = "";
        /**
         * entrance_at
         */
        private String entrance_at = "";
        /**
         * type
         */
        private String type = "";

        /**
         * Type is a String here, unlike the int type in UserInfo, so numeric codes must be
         * converted to text first.
         */
        public ParamsBean setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * followed_user_id
         */
        private String followed_user_id = "";
        /**
         * message_id
         */
        private String message_id = "";

        /**
         * 消息序列号
         */
        private String msg_seq = "";

        public ParamsBean setExt(String ext) {
            this.ext = ext;
            return this;
        }

        /**
         * ext
         */
        private String ext = "";

        /**
         * 最高评论的id
         */
        private String top_comment_id = "0";
        /**
         * parent_comment_id
         */
        private String parent_comment_id = "0";
        /**
         * content
         */
        private String content = "";
        /**
         * contact
         */
        private String contact = "";
        /**
         * start
         */
        private String start = "0";
        /**
         * limit
         */
        private String limit = "10";
        /**
         * tab
         */
        private String tab = "tab";
        /**
         * child_tab
         */
        private String child_tab = "";
        /**
         * labels
         */
        private List<String> labels = new ArrayList<>();
        /**
         * title
         */
        private String title = "";
        /**
         * files
         */
        private List<PostEntity> files = new ArrayList<>();
        /**
         * file
         */
        private String file = "";

        /**
         * has
         */
        private String has = "";

        public ParamsBean setHas(String has) {
            this.has = has;
            return this;
        }

        /**
         * user_id
         */
        private int user_id;

        /**
         * union_id
         */
        private String union_id = "";
        /**
         * open_id
         */
        private String open_id = "";
        /**
         * token
         */
        private String token = "";
        /**
         * expires_time
         */
        private String expires_time = "";
        /**
         * expiresIn
         */
        private String expiresIn = "";
        /**
         * refresh_token
         */
        private String refresh_token = "";
        /**
         * third_from
         */
        private String third_from = "";

        /**
         * advertising_id
         */
        private String advertising_id = "";

        public ParamsBean setAdvertising_id(String advertising_id) {
            this.advertising_id = advertising_id;
            return this;
        }

        /**
         * group_id
         */
        private String group_id = "";

        /**
         * topic_ids
         */
        private String topic_ids = "";

        /**
         * primary_id
         */
        private String primary_id = "";

        /**
         * comment_id
         */
        private String comment_id = "";

        /**
         * post_id
         */
        private String post_id = "";

        public ParamsBean setMsg_seq(String msg_seq) {
            this.msg_seq = msg_seq;
            return this;
        }

        public ParamsBean setGroup_id(String group_id) {
            this.group_id = group_id;
            return this;
        }

        public ParamsBean setTopic_ids(String topic_ids) {
            this.topic_ids = topic_ids;
            return this;
        }

        /**
         * Takes an int, unlike setTopic_ids which takes a String; the field it writes is declared
         * just below and stays 0 if never set.
         */
        public ParamsBean setTopic_id(int topic_id) {
            this.topic_id = topic_id;
            return this;
        }

        /**
         * topic_id
         */
        private int topic_id;

        /**
         * Writes invite_code despite the camel-case setter name.
         */
        public ParamsBean setInviteCode(String invite_code) {
            this.invite_code = invite_code;
            return this;
        }


        public ParamsBean setMessage_id(String message_id) {
            this.message_id = message_id;
            return this;
        }

        public ParamsBean setHead_img_url(String head_img_url) {
            this.head_img_url = head_img_url;
            return this;
        }

        public ParamsBean setThird_from(String third_from) {
            this.third_from = third_from;
            return this;
        }

        public ParamsBean setPrimary_id(String primary_id) {
            this.primary_id = primary_id;
            return this;
        }

        public ParamsBean setComment_id(String comment_id) {
            this.comment_id = comment_id;
            return this;
        }

        public ParamsBean setUnion_id(String union_id) {
            this.union_id = union_id;
            return this;
        }

        public ParamsBean setOpen_id(String open_id) {
            this.open_id = open_id;
            return this;
        }

        public ParamsBean setToken(String token) {
            this.token = token;
            return this;
        }

        public ParamsBean setExpires_time(String expires_time) {
            this.expires_time = expires_time;
            return this;
        }

        /**
         * ExpiresIn and expires_time are separate fields; setting one leaves the other at "".
         */
        public ParamsBean setExpiresIn(String expiresIn) {
            this.expiresIn = expiresIn;
            return this;
        }

        public ParamsBean setRefresh_token(String refresh_token) {
            this.refresh_token = refresh_token;
            return this;
        }


        /**
         * Replaces the "0" default; a bean that never calls it keeps "0", not an empty string.
         */
        public ParamsBean setTop_comment_id(String top_comment_id) {
            this.top_comment_id = top_comment_id;
            return this;
        }

        public ParamsBean setParent_comment_id(String parent_comment_id) {
            this.parent_comment_id = parent_comment_id;
            return this;
        }


        /**
         * Stores the caller's list itself, so later changes to that list show up here; passing
         * null replaces the empty default list with null.
         */
        public ParamsBean setLabels(List<String> labels) {
            this.labels = labels;
            return this;
        }

        public ParamsBean setFile(String file) {
            this.file = file;
            return this;
        }

        public ParamsBean setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * As with setLabels, the list is stored as given, and null replaces the empty default.
         */
        public ParamsBean setFiles(List<PostEntity> files) {
            this.files = files;
            return this;
        }

        /**
         * User_id is an int, so an unset id stays 0 rather than empty.
         */
        public ParamsBean setUser_id(int user_id) {
            this.user_id = user_id;
            return this;
        }

        public ParamsBean setPost_id(String post_id) {
            this.post_id = post_id;
            return this;
        }

        /**
         * Replaces the default, which is the literal string "tab", not an empty string.
         */
        public ParamsBean setTab(String tab) {
            this.tab = tab;
            return this;
        }

        public ParamsBean setChild_tab(String child_tab) {
            this.child_tab = child_tab;
            return this;
        }


        /**
         * Start and limit are strings defaulting to "0" and "10"; numbers must be passed as text,
         * for example String.valueOf(20).
         */
        public ParamsBean setStart(String start) {
            this.start = start;
            return this;
        }

        public ParamsBean setLimit(String limit) {
            this.limit = limit;
            return this;
        }

        public ParamsBean setFollowed_user_id(String followed_user_id) {
            this.followed_user_id = followed_user_id;
            return this;
        }


        public ParamsBean setContent(String content) {
            this.content = content;
            return this;
        }

        public ParamsBean setContact(String contact) {
            this.contact = contact;
            return this;
        }


        public ParamsBean setEntrance_at(String entrance_at) {
            this.entrance_at = entrance_at;
            return this;
        }

        /**
         * Writes university_name; the bean has no field called university.
         */
        public ParamsBean setUniversity(String university_name) {
            this.university_name = university_name;
            return this;
        }

        public ParamsBean setBirthday(String birthday) {
            this.birthday = birthday;
            return this;
        }

        public ParamsBean setNick_name(String nick_name) {
            this.nick_name = nick_name;
            return this;
        }

        /**
         * Gender is a String here while UserInfo keeps it as an int, so a code such as 1 must be
         * passed as "1".
         */
        public ParamsBean setGender(String gender) {
            this.gender = gender;
            return this;
        }


    }
}
