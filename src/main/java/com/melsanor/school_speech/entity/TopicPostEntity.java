/*
 * Holds one topic and a page of its posts; each list entry carries a post, its author and share
 * data in nested types with public fields. The only methods are four count getters on the nested
 * PostBean. Each one passes an int count to PostHelper.INSTANCE.formatCount and returns its
 * String, so callers choose between the raw int field and the formatted text. None of these types
 * is Serializable, and lists have no null fallback.
 */
package com.melsanor.school_speech.entity;

import com.melsanor.school_speech.post.PostHelper;

import java.util.List;

public class TopicPostEntity {

    public TopicBean topic;
    public PostsBean posts;


    /**
     * Share data for one post, with the same fields as PostDetailEntity.ShareBean plus topic_name,
     * but public and without accessors.
     */
    public static class shareBean {
        public String post_url;
        public String post_img;
        public String title;
        public String desc;
        public String andriod_url;
        public String ios_url;
        public String topic_name;
    }

    public static class TopicBean {

        public int id;
        public String title;
        public String content;
        public String img_url;
        public String img_id;
        public String user_num;

    }

    /**
     * The paging values total, start and limit are all Strings here, unlike CommentsBean in
     * PostDetailEntity where start and limit are ints; paging arithmetic needs parsing first, and
     * Integer.parseInt throws NumberFormatException on a null start.
     */
    public static class PostsBean {

        public String total;
        public String start;
        public String limit;
        public List<ListBean> list;

        public static class ListBean {

            public PostBean post;
            public UserBean user;
            public shareBean share;

            public static class PostBean {

                public String post_id;
                public int user_id;
                public String title;
                public int type;
                public String content;
                public int city_id;
                public int university_id;
                public int view_num;
                public int commented_num;
                public int liked_num;
                public int collected_num;
                /**
                 * share_num is an int here, unlike the String share_num of
                 * PostDetailEntity.PostBean, which lets this class format it like the other
                 * counts.
                 */
                public int share_num;
                public int img_num;
                public int is_published;
                public String published_at;
                public int status;
                public String reason;
                public int is_liked;
                public int is_collected;
                public int is_deleted;
                public int is_recommend;
                public int is_top;
                public String created_at;
                public String updated_at;
                public String deleted_at;
                /**
                 * parent_labels and topic_ids are lists of plain strings, while labels holds
                 * LabelsBean objects with an id and a title.
                 */
                public List<String> parent_labels;
                public List<String> topic_ids;
                public List<FilesBean> files;
                public List<LabelsBean> labels;

                /**
                 * All four getters follow the same pattern: the int field goes to formatCount and
                 * its String comes back, so each getter and its field differ in type.
                 */
                public String getShare_num() {
                    return PostHelper.INSTANCE.formatCount(share_num);
                }

                public String getCommented_num() {
                    return PostHelper.INSTANCE.formatCount(commented_num);
                }

                public String getLiked_num() {
                    return PostHelper.INSTANCE.formatCount(liked_num);
                }

                public String getCollected_num() {
                    return PostHelper.INSTANCE.formatCount(collected_num);
                }

                public static class FilesBean {

                    public String file_id;
                    public String file_url;
                    public String file_url_thumb_sm;
                    public String file_url_thumb_md;
                    public String width;
                    public String height;

                }

                public static class LabelsBean {

                    public String label_id;
                    public String title;
                }
            }

            /**
             * Author of a post; its fields match TopicIndexEntity.TopicsBean.UserBean, but the
             * types are distinct and cannot be assigned to each other.
             */
            public static class UserBean {

                public int id;
                public int type;
                public String nickname;
                public int gender;
                public String head_img_id;
                public String head_img_url;
                public String signature;
                public int province_id;
                public String province_name;
                public int city_id;
                public String city_name;
                public String birthday;
                public String entrance_at;
                public int university_id;
                public String university_name;
                public int is_wechat;
                public int is_qq;
                public int is_weibo;
                public int is_banned;
            }
        }
    }
}
