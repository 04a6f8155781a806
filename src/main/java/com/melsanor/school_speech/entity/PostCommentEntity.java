/*
 * Models a page of post comments. CommentsBean holds the paging numbers and entries. Each ListBean
 * pairs a user, a comment and a ChildrenBean page of replies. Because those replies are ListBeans
 * again, the reply structure can nest to any depth. Both list getters return a new empty list on
 * null without storing it.
 */
package com.melsanor.school_speech.entity;

import java.util.ArrayList;
import java.util.List;

/**
 *@describe 文章评论实体类
 */
public class PostCommentEntity {

    public CommentsBean comments;

    public static class CommentsBean {

        public int total;
        public int start;
        public int limit;
        public List<ListBean> list;

        public List<ListBean> getList() {
            return list == null?new ArrayList<ListBean>():list;
        }
    }

    /**
     * One comment entry. The children field has no guard, so callers must check it for null before
     * reading the replies.
     */
    public static class ListBean {

        public UserBean user;
        public CommentBean comment;
        public ChildrenBean children;
    }

    public static class UserBean {

        public int id;
        public int type;
        public String nickname;
        public int gender;
        public String head_img_id;
        public String signature;
        public String birthday;
        public int university_id;
        public int is_banned;
        public String head_img_url;
    }

    public static class CommentBean {

        public int liked_num;
        public int user_id;
        public String post_id;
        public String created_at;
        public int is_liked;
        public String content;
        public int is_deleted;
        public String comment_id;
    }

    /**
     * Same paging shape as CommentsBean, but it holds replies under one comment. Its getter yields
     * an empty list when the replies are absent.
     */
    public static class ChildrenBean {

        public int total;
        public int start;
        public int limit;
        public List<ListBean> list;

        public List<ListBean> getList() {
            return list == null?new ArrayList<ListBean>():list;
        }

    }
}
