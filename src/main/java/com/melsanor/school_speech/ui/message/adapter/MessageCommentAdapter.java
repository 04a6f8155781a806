/*
 * Binds one comment notification row: the post title, the time, and a nickname cut to six
 * characters plus an ellipsis when longer. It also shows the comment text or a deleted-comment
 * notice, and the commenter's avatar, whose taps go to the hosting screen as child clicks.
 */
package com.melsanor.school_speech.ui.message.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsanor.comm_core.util.ImageLoader;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.entity.PraiseAndMarkEntity;

public class MessageCommentAdapter extends BaseQuickAdapter<PraiseAndMarkEntity.ListBean, BaseViewHolder> {
    public MessageCommentAdapter(){
        super(R.layout.message_comment_layout);
    }

    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    @Override
    protected void convert(BaseViewHolder helper, PraiseAndMarkEntity.ListBean item) {
        bindCommentItem(helper,item);
    }

    protected void bindCommentItem(BaseViewHolder helper, PraiseAndMarkEntity.ListBean item){
        helper.setText(R.id.tv_message_comment_title, item.getTitle());
        helper.setText(R.id.tv_message_comment_time, item.getCreated_at());

        if(item.getNickname() != null){
            String nickname = item.getNickname().length()>6?item.getNickname().substring(0,6)+"...":item.getNickname();
            helper.setText(R.id.iv_message_comment_people,nickname);
        }
        // Only an is_deleted of exactly 1 replaces the content with the fixed deleted notice; any
        // other value shows the stored content.
        if(item.getIs_deleted() == 1){
            helper.setText(R.id.tv_message_comment_content, "该条评论已被删除");
        }else{
            helper.setText(R.id.tv_message_comment_content, item.getContent());
        }

        ImageLoader.loadImage(helper.getView(R.id.iv_message_comment_img),item.getHead_img_url());
        // Of this row's views, only the avatar is registered for child clicks.
        helper.addOnClickListener(R.id.iv_message_comment_img);
    }



}
