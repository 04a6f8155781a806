/*
 * Holds the label.list reply: a list of label groups, each with an id, title, image and follow
 * flag, plus a public list of child labels. Child labels carry a mutable check flag for selection
 * and compare by id alone. Lists, contains checks and hash sets therefore treat two instances with
 * the same id as one label, whatever their title or check state.
 */
package com.melsanor.school_speech.entity;

import java.util.List;

/**
 * Reply data of label.list: label groups, each with its child labels.
 */
public class LableEntity {
    private List<LabelListBean> label_list;

    public List<LabelListBean> getLabel_list() {
        return label_list;
    }

    public static class LabelListBean {
        private int id;
        private String title;
        private String img_url;
        private int is_followed;
        /**
         * A public field, unlike the group's other data, so it is read and replaced directly.
         */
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

        public static class SonLabelListBean {
            private int id;
            private String title;
            /**
             * Selection state set by the app; it plays no part in equals or hashCode.
             */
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

            /**
             * Labels are the same label when their ids match, whichever list they came from.
             */
            @Override
            public boolean equals(Object o) {
                // instanceof also rejects null, so equals(null) is false.
                return o instanceof SonLabelListBean && ((SonLabelListBean) o).id == id;
            }

            @Override
            public int hashCode() {
                // The id itself serves as the hash, which keeps equal ids at equal hashes as
                // equals requires.
                return id;
            }
        }
    }
}
