package com.melsanor.school_speech.entity;

/**
 * Reply data of im.sign: the IM app id and user signature, and the chat group of the user's school.
 */
public class IMLoginEntity {
    public String app_id;
    public String sign;
    public GroupBean group;

    public static class GroupBean {
        public String group_id;
        public int id;
        public String name;
        public String member_num;
        public String notification;
    }
}
