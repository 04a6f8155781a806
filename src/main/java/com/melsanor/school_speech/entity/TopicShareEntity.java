/*
 * Wraps one ShareBean of public String fields for a topic: topic_url, topic_img, title, content,
 * andriod_url and ios_url.
 */
package com.melsanor.school_speech.entity;

public class TopicShareEntity {

    public ShareBean share;

    public static class ShareBean {

        public String topic_url;
        public String topic_img;
        public String title;
        public String content;
        public String andriod_url;
        public String ios_url;


    }
}
