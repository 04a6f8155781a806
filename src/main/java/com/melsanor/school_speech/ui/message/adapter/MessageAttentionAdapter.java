/*
 * Binds one row of a follow or fans list: a shortened nickname, the time, the avatar, and a follow
 * button whose text and colours depend on the item's type. When the adapter was built for the
 * my-follows list, the status line shows the university instead and the button always reads as
 * followed. Taps on the button go to the hosting screen as child clicks.
 */
package com.melsanor.school_speech.ui.message.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsanor.comm_core.util.ImageLoader;
import com.melsanor.comm_core.util.TextStyleUtil;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.entity.UserFollowAndFansEntity;
import com.melsanor.school_speech.ui.message.MessageAttentionActivity;

public class MessageAttentionAdapter extends BaseQuickAdapter<UserFollowAndFansEntity.UserListBean, BaseViewHolder> {

    /**
     * Set once in the constructor and compared with MessageAttentionActivity.TYPE_MY_FOLLOWS on
     * every bind to switch the row into my-follows mode.
     */
    String listType;

    public MessageAttentionAdapter(String listType){
        super(R.layout.message_new_attention_layout);
        this.listType = listType;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserFollowAndFansEntity.UserListBean item) {
            bindAttentionItem(helper,item);
    }

    protected void bindAttentionItem(BaseViewHolder helper, UserFollowAndFansEntity.UserListBean item){
        TextView followButton = helper.getView(R.id.tv_message_new_attention_click);

        if(item.getNickname() != null){
            // A name longer than six characters is cut to six plus an ellipsis, so "abcdefgh"
            // becomes "abcdef...". A name of exactly six characters is kept whole.
            String nickname = item.getNickname().length()>6?item.getNickname().substring(0,6)+"...":item.getNickname();
            helper.setText(R.id.iv_message_new_attention_people,nickname);
        }
        helper.setText(R.id.tv_message_new_attention_time, item.getCreated_at());
        helper.setText(R.id.tv_message_attention_state, "开始关注你了");

        ImageLoader.loadImage(helper.getView(R.id.iv_message_new_attention_img),item.getImg_url());

        if(item.getType() == 1){
            followButton.setText("已关注");
            TextStyleUtil.setSolidStyle(followButton,11,R.color.cl_F6F6F6,R.color.cl_999999);
        }else{
            followButton.setText("关注TA");
            TextStyleUtil.setSolidStyle(followButton,11,R.color.cl_F5365A,R.color.white);
        }

        // This runs after the type branch, so it overrides both the status text and the button
        // style set above.
        if(listType.equals(MessageAttentionActivity.TYPE_MY_FOLLOWS)){
            helper.setText(R.id.tv_message_attention_state,item.getUniversity_name());
            followButton.setText("已关注");
            TextStyleUtil.setSolidStyle(followButton,11,R.color.cl_F6F6F6,R.color.cl_999999);
        }

        helper.addOnClickListener(R.id.tv_message_new_attention_click);
    }


}
