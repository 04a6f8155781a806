/*
 * Models the campus topic home response as public-field beans: a group, tabs, pagination, a post
 * list, the user and the school. Getters stand between the raw fields and callers. Null lists
 * become a new empty ArrayList, null strings become "", and count getters return strings built by
 * PostHelper.INSTANCE.formatCount. Post data comes both nested in ListBean.post and flat on
 * ListBean itself, and each shape has its own partial set of getters.
 */
package com.melsanor.school_speech.entity;

import android.text.TextUtils;

import com.melsanor.school_speech.post.PostHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求校园话题首页数据
 */

public class HomeIndexEntity {

    /**
     * Group header for the page. It has no getters, so ids, counts and text are read exactly as
     * parsed and may be null.
     */
    public GroupBaen group;
    /**
     * Read through getTabs, which hides a null value.
     */
    public List<TabsBean> tabs;

    /**
     * Holds its own list of ListBean, which is separate from the top-level list field.
     */
    public PaginationBean pagination;

    /**
     * A null tabs yields a fresh empty list that is not stored. For example, with tabs null,
     * getTabs().add(x) leaves tabs still null, so additions must go to the field itself.
     */
    public List<TabsBean> getTabs() {
        return tabs == null?new ArrayList<>():tabs;
    }

    /**
     * Same rule as getTabs: an empty list stands in for null but is never written back to the
     * field.
     */
    public List<ListBean> getList() {
        return list==null?new ArrayList<>():list;
    }

    /**
     * Top-level post entries; this may be null when absent, which getList hides.
     */
    public List<ListBean> list;

    public UserBean user;
    /**
     * The school here keeps city_id and province_id as strings, while UserBean keeps them as ints.
     */
    public  schoolBean school;




    /**
     * Plain field holder with no getters; member_num is a string, while id, status and
     * university_id are ints.
     */
    public static class GroupBaen{
        public  String created_at;
        public  String face_id;
        public  String group_id;
        public  int id;
        public  String introduction;
        public  int is_deleted;
        public  String member_num;
        public  String name;
        public  String notification;
        public  int status;
        public  int university_id;
        public  String university_name;
        public  String  updated_at;

    }

    /**
     * School data with no getters, so every string field may be null when read.
     */
    public static class schoolBean {

        /**
         * member_num：入驻用户数量
         */

        public String address;
        public String city_id;
        public int id;
        public String logo_img_url;
        public String name;
        public String name_abbr;
        public String province_id;
        public int rank;
        public String url;
        public String logo_img_id;
        public  String member_num;

    }

    /**
     * User profile. The getters never return null strings, but the int fields are returned as they
     * are, with 0 when unset.
     */
    public static class UserBean {


        public int id;
        public int type;
        public String nickname;
        public int gender;
        public String head_img_id;
        public String signature;
        public int province_id;
        public int city_id;
        public String birthday;
        public String entrance_at;
        public String university_name;
        public String device_uuid;
        public int is_banned;
        public String head_img_url;
        public int is_label;
        public int is_user_info;
        public String city_name;
        public String province_name;
        public String college;

        /**
         * Appends a trailing space so the result can be placed before other text. For example,
         * "Law" gives "Law ", and null or "" gives "".
         */
        public String getCollege() {
            return  TextUtils.isEmpty(college)? "":college+" ";
        }

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        /**
         * The string getters below map only null to "". An empty string passes through unchanged.
         */
        public String getNickname() {
            return nickname==null?"":nickname;
        }

        public int getGender() {
            return gender;
        }

        public String getHead_img_id() {
            return head_img_id==null?"":head_img_id;
        }

        public String getSignature() {
            return signature==null?"":signature;
        }

        public int getProvince_id() {
            return province_id;
        }

        public int getCity_id() {
            return city_id;
        }

        public String getBirthday() {
            return birthday==null?"":birthday;
        }

        /**
         * Appends the 级 suffix for display. For example, "2018" gives "2018级", and null or ""
         * gives "" with no suffix.
         */
        public String getEntrance_at() {
            return TextUtils.isEmpty(entrance_at)?"":entrance_at+"级";
        }

        public String getUniversity_name() {
            return university_name==null?"":university_name;
        }

        public String getDevice_uuid() {
            return device_uuid==null?"":device_uuid;
        }

        public int getIs_banned() {
            return is_banned;
        }

        public String getHead_img_url() {
            return head_img_url==null?"":head_img_url;
        }

        public String getProvince_name() {
            return province_name==null?"":province_name;
        }

        public String getCity_name() {
            return city_name==null?"":city_name;
        }

        public int getIs_label() {
            return is_label;
        }

        public int getIs_user_info() {
            return is_user_info;
        }
    }

    /**
     * Paging wrapper whose counters are strings. Its list getter applies the same null-to-empty
     * rule as the outer class.
     */
    public static class PaginationBean {

        public String total;
        public String start;
        public String limit;
        public List<ListBean> list;

        public List<ListBean> getList() {
            return list==null?new ArrayList<>():list;
        }
    }

    /**
     * Post data as nested inside ListBean. The commented, liked, collected and share getters
     * return formatted strings, while view_num and img_num come back as raw ints.
     */
    public static class PostBean {

        public String created_at;
        public String post_id;
        public int commented_num;
        public int is_collected;
        public int type;
        public int is_liked;
        public int status;
        public int user_id;
        public int city_id;
        public int liked_num;
        public String reason;
        public String published_at;
        public int view_num;
        public int img_num;
        public int is_published;
        public int is_deleted;
        public String title;
        public String content;
        public int university_id;
        public int collected_num;
        public int share_num;
        public String cover_img_url;
        public List<LabelsBean> labels;
        public List<TopicsBean> topics;
        public List<FilesBean> files;

        /**
         * Returns "" when no cover is set, so image loaders receive an empty URL rather than null.
         */
        public String getCover_img_url() {
            return cover_img_url==null?"":cover_img_url;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getPost_id() {
            return post_id==null?"":post_id;
        }

        public String getTitle() {
            return title==null?"":title;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content==null?"":content;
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
         * Returns a String, not the int. The shape of the output depends entirely on
         * PostHelper.formatCount.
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

        /**
         * The time stays the raw server string, or "" when absent; it is not parsed here.
         */
        public String getPublished_at()
        {
            return published_at==null?"":published_at;
        }

        public int getStatus() {
            return status;
        }

        public String getReason() {
            return reason==null?"":reason;
        }

        public int getIs_liked() {
            return is_liked;
        }

        public int getIs_collected() {
            return is_collected;
        }

        public String getShare_num() {
            return PostHelper.INSTANCE.formatCount(share_num);
        }

        /**
         * A missing topics list becomes a new empty list that is not stored. labels and files have
         * no such getter and may be null.
         */
        public List<HomeIndexEntity.TopicsBean> getTopics() {
            return topics == null?new ArrayList<TopicsBean>():topics;
        }
    }

    /**
     * The topic id is kept as a string and getTopic_id maps null to "".
     */
    public static class TopicsBean {
        /**
         * title : 第一个话题
         * topic_id : 1
         */

        public String title;
        public String topic_id;

        public String getTopic_id() {
            return topic_id == null?"":topic_id;
        }

        public String getTitle() {
            return title==null?"":title;
        }
    }
    /**
     * Label entry with no getters, so label_id and title may be null.
     */
    public static class LabelsBean {
        /**
         * label_id : 3
         * title : 灌灌
         */

        public String label_id;
        public String title;
    }

    /**
     * Image file entry. height and width are strings, so they must be parsed before any size
     * arithmetic.
     */
    public static class FilesBean {

        public String file_url;
        public String file_id;
        public String height;
        public String width;
        public String file_url_thumb_md;
        public String file_url_thumb_sm;
    }

    /**
     * Share texts and URLs carried on a ListBean. There are no getters, so any field may be null.
     */
    public static class shareBean {
        public String andriod_url;
        public String desc;
        public String ios_url;
        public String post_img;
        public String post_url;
        public String title;
        public String topic_name;
    }

    /**
     * One feed entry. It holds the nested post and user and also repeats the post fields flat, so
     * the same data can be read through either path.
     */
    public static class ListBean {

        public HomeIndexEntity.PostBean post;


        /**
         * Returns the field as is, which may be null, unlike the list getters in this class.
         */
        public HomeIndexEntity.PostBean getPost() {
            return post;
        }

        /**
         * Prints only post and user. Neither PostBean nor UserBean overrides toString, so both
         * show as class name and hash code.
         */
        @Override
        public String toString() {
            return "ListBean{" +
                    "post=" + post +
                    ", user=" + user +
                    '}';
        }

        public HomeIndexEntity.UserBean user;



        /**
         * Returns the field as is, so callers must check for null.
         */
        public HomeIndexEntity.UserBean getUser() {
            return user;
        }

        /**
         * Flat copies of the post fields. Apart from liked_num and topics, none has a getter, so
         * counts read here are raw ints.
         */
        public int city_id;
        public int collected_num;
        public int commented_num;
        public String content;
        public String cover_id;
        public String cover_img_id;
        public String cover_img_url;
        public String created_at;
        public List<FilesBean> files;
        public int img_num;
        public int is_deleted;
        public int is_liked;
        public int is_published;
        public List<LabelsBean> labels;
        public int liked_num;
        public String post_id;
        public String published_at;
        public String reason;
        public shareBean share;
        public int share_num;
        public int status;
        public String title;
        public List<TopicsBean> topics;
        public int type;
        public int university_id;
        public int user_id;
        public int view_num;

        /**
         * The only flat count exposed as a formatted string; the other flat counts must be read
         * from the raw fields.
         */
        public String getLiked_num() {
            return PostHelper.INSTANCE.formatCount(liked_num);
        }

        /**
         * A null topics list becomes a new empty list that is not kept.
         */
        public List<HomeIndexEntity.TopicsBean> getTopics() {
            return topics == null?new ArrayList<TopicsBean>():topics;
        }

    }

    /**
     * A top-level tab with an optional list of child tabs, each identified by name and tab key.
     */
    public static class TabsBean {

        public List<ChildrenBean> children;
        public String name;
        public String tab;

        public String getTab() {
            return tab==null?"":tab;
        }

        public String getName() {
            return name==null?"":name;
        }

        /**
         * A null children list gives a fresh empty list, so a tab without children iterates zero
         * times.
         */
        public List<ChildrenBean> getChildren() {
            return children==null?new ArrayList<ChildrenBean>():children;
        }

        /**
         * Implements Serializable, unlike its parent TabsBean, so a single child tab can go where
         * a Serializable is required without its parent.
         */
        public static class ChildrenBean implements Serializable {
            public String name;
            public String tab;

            public String getTab() {
                return tab==null?"":tab;
            }

            public String getName() {
                return name==null?"":name;
            }
        }
    }
}
