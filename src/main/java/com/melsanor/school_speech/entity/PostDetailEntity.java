/*
 * Models a post detail: the top-level object bundles the post, its author, a paged comment list, a
 * follow flag and share data, each in a nested static type. Every nested type implements
 * Serializable, so the whole graph can go through Java serialization as one object; a new field
 * whose type is not Serializable would make that throw NotSerializableException. Most getters turn
 * a null string into "" and a null list into a new empty ArrayList, so callers can render without
 * null checks. The count getters of PostBean pass their int to PostHelper.INSTANCE.formatCount and
 * return the String it gives back.
 */
package com.melsanor.school_speech.entity;

import com.melsanor.school_speech.post.PostHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostDetailEntity implements Serializable {

    public UserBean user;
    public CommentsBean comments;
    /**
     * An int flag with no getter, so callers read the field directly; it is 0 until something
     * assigns it.
     */
    public int is_followed;
    public PostBean post;
    /**
     * share has no getter either and is read through the field.
     */
    public ShareBean share;

    /**
     * This, getUser and getComments return the field unchanged, so each can be null; there is no
     * fallback at this level as there is in the nested getters.
     */
    public PostBean getPost() {
        return post;
    }

    public UserBean getUser() {
        return user;
    }

    public CommentsBean getComments() {
        return comments;
    }

    /**
     * Author of the post. It has the same field set as UserBeanX, but the two are separate types,
     * so one cannot be assigned to the other.
     */
    public static class UserBean implements Serializable {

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
        public String university_name;
        public int is_label;
        public int is_user_info;
        public String device_uuid;
        public int is_banned;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getNickname() {
            // A null nickname reads as "", so for example "@" + getNickname() gives "@" rather
            // than "@null".
            return nickname == null ? "" : nickname;
        }

        public int getGender() {
            return gender;
        }

        public String getHead_img_id() {
            return head_img_id == null ? "" : head_img_id;
        }

        public String getHead_img_url() {
            return head_img_url == null ? "" : head_img_url;
        }

        public String getSignature() {
            return signature == null ? "" : signature;
        }

        public int getProvince_id() {
            return province_id;
        }

        public String getProvince_name() {
            return province_name == null ? "" : province_name;
        }

        public int getCity_id() {
            return city_id;
        }

        public String getCity_name() {
            return city_name == null ? "" : city_name;
        }

        public String getBirthday() {
            return birthday == null ? "" : birthday;
        }

        public String getEntrance_at() {
            return entrance_at == null ? "" : entrance_at;
        }

        public String getUniversity_name() {
            return university_name == null ? "" : university_name;
        }

        public int getIs_label() {
            return is_label;
        }

        public int getIs_user_info() {
            return is_user_info;
        }

        public String getDevice_uuid() {
            return device_uuid == null ? "" : device_uuid;
        }

        public int getIs_banned() {
            return is_banned;
        }
    }

    /**
     * One page of top-level comments: start and limit are ints while total is kept as a String, so
     * comparing total with a count needs parsing first.
     */
    public static class CommentsBean implements Serializable {

        public String total;
        public int start;
        public int limit;
        public List<ListBeanX> list;

        public int getStart() {
            return start;
        }

        public int getLimit() {
            return limit;
        }

        public String getTotal() {
            return total == null ? "" : total;
        }

        /**
         * When list is null, every call returns a fresh ArrayList that is not stored, so items
         * added to that result are lost; assign the field before adding to it.
         */
        public List<ListBeanX> getList() {
            return list == null ? new ArrayList<>() : list;
        }

        /**
         * One entry of the comment list: the comment, its writer, and a nested page of replies in
         * children.
         */
        public static class ListBeanX implements Serializable {

            public CommentBean comment;
            public UserBeanX user;
            /**
             * children has no getter, and the reply types below expose only public fields, so they
             * give no null fallback.
             */
            public ChildrenBean children;


            public static class CommentBean implements Serializable {

                public String comment_id;
                public int user_id;
                public String post_id;
                public String content;
                public int liked_num;
                public int is_deleted;
                public String created_at;
                public int is_liked;

                public String getComment_id() {
                    return comment_id == null ? "" : comment_id;
                }

                public int getUser_id() {
                    return user_id;
                }

                /**
                 * Unlike the other String getters here, this returns post_id unchanged, so it may
                 * be null.
                 */
                public String getPost_id() {
                    return post_id;
                }

                public String getContent() {
                    return content == null ? "" : content;
                }

                public int getLiked_num() {
                    return liked_num;
                }

                public int getIs_deleted() {
                    return is_deleted;
                }

                public String getCreated_at() {
                    return created_at == null ? "" : created_at;
                }

                public int getIs_liked() {
                    return is_liked;
                }
            }

            /**
             * Writer of a comment; it has the same fields and null handling as UserBean but is a
             * distinct type.
             */
            public static class UserBeanX implements Serializable {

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
                public String university_name;
                public int is_label;
                public int is_user_info;
                public String device_uuid;
                public int is_banned;

                public int getId() {
                    return id;
                }

                public int getType() {
                    return type;
                }

                public String getNickname() {
                    return nickname == null ? "" : nickname;
                }

                public int getGender() {
                    return gender;
                }

                public String getHead_img_id() {
                    return head_img_id == null ? "" : head_img_id;
                }

                public String getHead_img_url() {
                    return head_img_url == null ? "" : head_img_url;
                }

                public String getSignature() {
                    return signature == null ? "" : signature;
                }

                public int getProvince_id() {
                    return province_id;
                }

                public String getProvince_name() {
                    return province_name == null ? "" : province_name;
                }

                public int getCity_id() {
                    return city_id;
                }

                public String getCity_name() {
                    return city_name == null ? "" : city_name;
                }

                public String getBirthday() {
                    return birthday == null ? "" : birthday;
                }

                public String getEntrance_at() {
                    return entrance_at == null ? "" : entrance_at;
                }

                public String getUniversity_name() {
                    return university_name == null ? "" : university_name;
                }

                public int getIs_label() {
                    return is_label;
                }

                public int getIs_user_info() {
                    return is_user_info;
                }

                public String getDevice_uuid() {
                    return device_uuid == null ? "" : device_uuid;
                }

                public int getIs_banned() {
                    return is_banned;
                }
            }

            /**
             * Page of replies under one comment, laid out like CommentsBean but with no getters,
             * so a null list or total stays null to callers.
             */
            public static class ChildrenBean implements Serializable {

                public String total;
                public int start;
                public int limit;
                public List<ListBean> list;

                public static class ListBean implements Serializable {
                    public CommentBeanX comment;
                    public UserBeanXX user;

                    /**
                     * Same fields as CommentBean, without any accessors.
                     */
                    public static class CommentBeanX implements Serializable {

                        public String comment_id;
                        public int user_id;
                        public String post_id;
                        public String content;
                        public int liked_num;
                        public int is_deleted;
                        public String created_at;
                        public int is_liked;

                    }

                    /**
                     * Same fields as UserBean, without any accessors.
                     */
                    public static class UserBeanXX implements Serializable {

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
                        public String university_name;
                        public int is_label;
                        public int is_user_info;
                        public String device_uuid;
                        public int is_banned;
                    }
                }
            }
        }
    }


    /**
     * The post itself. view_num and img_num come back as raw ints, while the commented, liked and
     * collected counts go through formatCount and come back as Strings; share_num is already
     * stored as a String and has no getter.
     */
    public static class PostBean implements Serializable {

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
        public int img_num;
        public int is_published;
        public String published_at;
        public int status;
        public String reason;
        public int is_liked;
        public int is_collected;
        public List<FilesBean> files;
        public List<LabelsBean> labels;
        public String share_num;
        public int is_deleted;
        public List<TopicBean> topics;
        public String created_at;

        public int getUser_id() {
            return user_id;
        }

        public String getPost_id() {
            return post_id == null ? "" : post_id;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public int getType() {
            return type;
        }

        public String getContent() {

            return content == null ? "" : content;
        }

        public int getCity_id() {
            return city_id;
        }

        public int getUniversity_id() {
            return university_id;
        }

        public int getView_num() {
            return view_num;
        }

        /**
         * The getter returns a String although the field is an int, so arithmetic or comparison
         * has to read commented_num directly.
         */
        public String getCommented_num() {
            return PostHelper.INSTANCE.formatCount(commented_num);
        }

        public String getLiked_num() {
            return PostHelper.INSTANCE.formatCount(liked_num);
        }

        public String getCollected_num() {
            return PostHelper.INSTANCE.formatCount(collected_num);
        }

        public int getImg_num() {
            return img_num;
        }

        public int getIs_published() {
            return is_published;
        }

        public String getPublished_at() {
            return published_at == null ? "" : published_at;
        }

        public int getStatus() {
            return status;
        }

        public String getReason() {
            return reason == null ? "" : reason;
        }

        public int getIs_liked() {
            return is_liked;
        }

        public int getIs_collected() {
            return is_collected;
        }

        /**
         * As with CommentsBean.getList, a null field yields a new, unstored empty list on each
         * call.
         */
        public List<FilesBean> getFiles() {
            return files == null ? new ArrayList<>() : files;
        }

        public List<LabelsBean> getLabels() {
            return labels == null ? new ArrayList<>() : labels;
        }

        /**
         * topics has no getter. user_num is a String here, unlike the int user_num in
         * TopicIndexEntity's TopicBean.
         */
        public static class TopicBean implements Serializable{

            public int id;
            public String title;
            public String content;
            public String img_id;
            public String img_url;
            public String user_num;

        }

    }

    /**
     * A file attached to a post, with a full URL and two thumbnail URLs, each falling back to ""
     * when null.
     */
    public static class FilesBean implements Serializable{

        public String file_id;
        public String file_url;
        public String file_url_thumb_sm;
        public String file_url_thumb_md;
        public String width;
        public String height;

        public String getFile_id() {
            return file_id == null ? "" : file_id;
        }

        /**
         * width and height are Strings returned unchanged, so they can be null and must be parsed
         * before any size math; for example, Integer.parseInt(getWidth()) throws when width is
         * null.
         */
        public String getHeight() {
            return height;
        }

        public String getWidth() {
            return width;
        }

        public String getFile_url() {
            return file_url == null ? "" : file_url;
        }

        public String getFile_url_thumb_sm() {
            return file_url_thumb_sm == null ? "" : file_url_thumb_sm;
        }

        public String getFile_url_thumb_md() {
            return file_url_thumb_md == null ? "" : file_url_thumb_md;
        }
    }

    /**
     * A label id and title pair; both getters turn null into "".
     */
    public static class LabelsBean implements Serializable{
        public String label_id;
        public String title;

        public String getLabel_id() {
            return label_id == null ? "" : label_id;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }
    }

    /**
     * Unlike the other beans, its fields are private, so they are reached only through these
     * getters and setters, which pass values through unchanged with no null fallback.
     */
    public static class ShareBean implements Serializable {

        private String post_url;
        private String post_img;
        private String title;
        private String desc;
        private String andriod_url;
        private String ios_url;

        /**
         * The accessor name differs from the field: getPsot_url and setPsot_url read and write
         * post_url, and the Psot_img pair does the same for post_img.
         */
        public String getPsot_url() {
            return post_url;
        }

        public void setPsot_url(String post_url) {
            this.post_url = post_url;
        }

        public String getPsot_img() {
            return post_img;
        }

        public void setPsot_img(String post_img) {
            this.post_img = post_img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getAndriod_url() {
            return andriod_url;
        }

        public void setAndriod_url(String andriod_url) {
            this.andriod_url = andriod_url;
        }

        public String getIos_url() {
            return ios_url;
        }

        public void setIos_url(String ios_url) {
            this.ios_url = ios_url;
        }
    }
}
