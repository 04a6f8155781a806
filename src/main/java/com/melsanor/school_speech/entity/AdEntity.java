package com.melsanor.school_speech.entity;

/**
 * 广告（advertising.info）：type 2 帖子、3 话题，其余把 params 当网址打开
 */
public class AdEntity {

    public String name;
    public int is_read;
    public String advertising_id;
    public int type;
    public String params;
    public String img_url;

    public String getImg_url() {
        return img_url;
    }
}
