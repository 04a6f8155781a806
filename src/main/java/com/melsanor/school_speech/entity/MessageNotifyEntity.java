package com.melsanor.school_speech.entity;

import java.util.List;

/**
 * 系统通知（message.notice.list）：type 1 为纯文字通知
 */
public class MessageNotifyEntity {

    public MessageListBean message_list;

    public MessageListBean getMessage_list() {
        return message_list;
    }

    public static class MessageListBean {

        public int total;
        public List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            public int type;
            public int post_is_deleted;
            public ParamsBean params;
            public String title;
            public String content;
            public String send_at;
            public String img_url;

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
        }

        public static class ParamsBean {

            public String post_id;
            public String topic_id;
            public String url;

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
