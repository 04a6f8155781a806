/*
 * Holds one page of chat group member profiles. The paging counters total, start and limit are
 * kept as strings, and each member is a bean of public fields with no getters, so callers must
 * handle null values themselves.
 */
package com.melsanor.school_speech.entity;

import java.util.List;

/**
 *@describe 聊天，群信息实体
 */
public class ChatGroupInfoEntity {

    public String total;
    public String start;
    public String limit;
    public List<ListBean> list;

    /**
     * One member profile. The is_wechat, is_qq, is_weibo and is_banned flags are plain ints, and
     * the head image comes as a full URL, md and sm URLs, and an id.
     */
    public static class ListBean {

        public String province_name;
        public int province_id;
        public String nickname;
        public int id;
        public int gender;
        public String head_img_url;
        public int is_wechat;
        public int city_id;
        public String city_name;
        public int is_qq;
        public String signature;
        public String birthday;
        public int type;
        public String entrance_at;
        public int is_weibo;
        public String head_img_url_md;
        public String source_channel;
        public String head_img_id;
        public String invite_code;
        public int is_banned;
        public int university_id;
        public String head_img_url_sm;
        public String university_name;

    }
}
