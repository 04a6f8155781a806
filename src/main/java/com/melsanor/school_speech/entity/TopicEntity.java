package com.melsanor.school_speech.entity;

import java.util.List;

/**
 * 话题列表（topic.pagination）
 */
public class TopicEntity {

    public TopicsBean topics;

    public TopicsBean getTopics() {
        return topics;
    }

    public static class TopicsBean {

        public int total;
        public List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            public int id;
            public String title;
            public String content;
            public String img_url;
            public String user_num;
            public int is_top;
            public int is_hot;
            private boolean select;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getImg_url() {
                return img_url;
            }

            public String getUser_num() {
                return user_num;
            }

            public int getIs_top() {
                return is_top;
            }

            public int getIs_hot() {
                return is_hot;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
