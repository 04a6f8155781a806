package com.melsanor.school_speech.entity;

import java.util.List;

/**
 * 兴趣标签（label.list）
 */
public class LableEntity {

    public List<LabelListBean> label_list;

    public List<LabelListBean> getLabel_list() {
        return label_list;
    }

    public static class LabelListBean {

        public int id;
        public String title;
        public String img_url;
        public int is_followed;
        public List<SonLabelListBean> son_label_list;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }

        public int getIs_followed() {
            return is_followed;
        }

        /**
         * Labels from the list and labels rebuilt from a post are different instances; equal ids
         * make them the same label in the selection.
         */
        public static class SonLabelListBean {

            private int id;
            private String title;
            private boolean check;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }

            @Override
            public boolean equals(Object o) {
                return o instanceof SonLabelListBean && ((SonLabelListBean) o).id == id;
            }

            @Override
            public int hashCode() {
                return id;
            }
        }
    }
}
