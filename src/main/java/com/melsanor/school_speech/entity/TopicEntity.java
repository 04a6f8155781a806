/*
 * Models a page of topics: a total count and topic rows, each with an id, text, image, member
 * count, and top and hot flags. Both the wrapper and its list are created with the object, so
 * getTopics and getList give non-null values before any data arrives. Each row also carries a
 * select flag that the app sets to mark the chosen topic.
 */
package com.melsanor.school_speech.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply data of topic.pagination. A new instance holds an empty list, which the post screen shows
 * until the topics arrive.
 */
public class TopicEntity {
    private TopicsBean topics = new TopicsBean();

    public TopicsBean getTopics() {
        return topics;
    }

    public static class TopicsBean {
        private int total;
        /**
         * getList returns this same list, not a copy, so adding to it changes what the entity
         * holds.
         */
        private List<ListBean> list = new ArrayList<>();

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int id;
            private String title;
            private String content;
            private String img_url;
            private int user_num;
            private int is_top;
            private int is_hot;
            /**
             * The only field with a setter; the app sets it to mark a choice, and every other
             * field is read-only here.
             */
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

            public int getUser_num() {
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
