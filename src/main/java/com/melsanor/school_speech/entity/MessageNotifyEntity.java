/*
 * Models the message.notice.list reply as nested beans: a page holding a total count and the list
 * of notices. Each notice has a type, a deleted flag for its post, display text, a send time and
 * an image, plus a ParamsBean of tap targets. All fields are private with getters only, so nothing
 * in these classes changes a value once it is set.
 */
package com.melsanor.school_speech.entity;

import java.util.List;

/**
 * Reply data of message.notice.list.
 */
public class MessageNotifyEntity {
    private MessageListBean message_list;

    public MessageListBean getMessage_list() {
        return message_list;
    }

    public static class MessageListBean {
        /**
         * total and list arrive separately, so total need not equal the list's size.
         */
        private int total;
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /** 1 is a plain text notice. */
            private int type;
            private int post_is_deleted;
            private ParamsBean params;
            private String title;
            private String content;
            /**
             * Kept as the reply's string; no parsing happens here.
             */
            private String send_at;
            private String img_url;

            public int getType() {
                return type;
            }

            public int getPost_is_deleted() {
                return post_is_deleted;
            }

            public ParamsBean getParams() {
                return params;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getSend_at() {
                return send_at;
            }

            public String getImg_url() {
                return img_url;
            }

            /**
             * Where a tap goes: a post, a topic, or else a web page.
             */
            public static class ParamsBean {
                /**
                 * Ids stay strings as in the reply. A target the reply leaves out stays null, so
                 * callers check which of the three is set.
                 */
                private String post_id;
                private String topic_id;
                private String url;

                public String getPost_id() {
                    return post_id;
                }

                public String getTopic_id() {
                    return topic_id;
                }

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
