/*
 * Wraps one post record as a nested PostBean of public fields with no accessors. Here type is a
 * String, and files and labels are untyped List<?>, so their elements read as Object and need a
 * cast; neither class is Serializable.
 */
package com.melsanor.school_speech.entity;

import java.util.List;

public class PostSubmitEntity {

    public PostBean post;

    public static class PostBean {

        public String post_id;
        public String type;
        public int user_id;
        public String title;
        public String content;
        public int view_num;
        public int commented_num;
        public int liked_num;
        public int collected_num;
        public int img_num;
        public String reason;
        public int is_published;
        public int status;
        public String published_at;
        public List<?> files;
        public List<?> labels;
    }
}
