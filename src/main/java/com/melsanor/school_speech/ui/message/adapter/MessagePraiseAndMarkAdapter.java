package com.melsanor.school_speech.ui.message.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsanor.comm_core.util.ImageLoader;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.entity.PraiseAndMarkEntity;

public class MessagePraiseAndMarkAdapter extends BaseQuickAdapter<PraiseAndMarkEntity.ListBean, BaseViewHolder> {
    public MessagePraiseAndMarkAdapter() {
        super(R.layout.message_praise_mark_layout);
    }

    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    @Override
    protected void convert(BaseViewHolder helper, PraiseAndMarkEntity.ListBean item) {
        bindPraiseItem(helper,item);
    }

    /**
     * Binds one like/mark row. The title goes into the state line, and the avatar is the only
     * clickable child.
     */
    protected void bindPraiseItem(BaseViewHolder helper, PraiseAndMarkEntity.ListBean item){

        helper.setText(R.id.tv_message_praise_mark_content, item.getContent());
        helper.setText(R.id.tv_message_praise_mark_time, item.getCreated_at());

        if(item.getNickname() != null){
            // Nicknames longer than six characters are cut, e.g. "abcdefgh" becomes "abcdef...".
            String nickname = item.getNickname().length()>6?item.getNickname().substring(0,6)+"...":item.getNickname();
            helper.setText(R.id.tv_message_praise_mark_people,nickname);
        }
        helper.setText(R.id.tv_messagep_raise_mark_state, item.getTitle());
        ImageLoader.loadImage(helper.getView(R.id.iv_message_praise_mark_img),item.getHead_img_url());
        helper.addOnClickListener(R.id.iv_message_praise_mark_img);
    }
}
