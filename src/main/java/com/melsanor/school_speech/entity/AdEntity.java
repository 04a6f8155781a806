package com.melsanor.school_speech.entity;

/**
 * Reply data of advertising.info. type 2 opens a post, 3 a topic, anything else the URL in params.
 */
public class AdEntity {
    public String name;
    public int is_read;
    public String advertising_id;
    public int type;
    public String params;
    private String img_url;

    public String getImg_url() {
        return img_url;
    }
}
