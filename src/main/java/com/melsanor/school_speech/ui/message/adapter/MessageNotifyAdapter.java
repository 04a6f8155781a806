/*
 * Binds one system notice row with its send time, title and content. Type 1 notices are shown in
 * full with the detail link hidden; all others are clamped to two lines with the link visible. The
 * image is shown and loaded only when the item has a non-empty image URL.
 */
package com.melsanor.school_speech.ui.message.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsanor.comm_core.util.ImageLoader;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.entity.MessageNotifyEntity;

public class MessageNotifyAdapter extends BaseQuickAdapter<MessageNotifyEntity.MessageListBean.ListBean, BaseViewHolder> {
    public MessageNotifyAdapter(){
        super(R.layout.message_notify_layout);
    }

    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    @Override
    protected void convert(BaseViewHolder helper, MessageNotifyEntity.MessageListBean.ListBean item) {
        bindNotifyItem(helper,item);
    }

    protected void bindNotifyItem(BaseViewHolder helper, MessageNotifyEntity.MessageListBean.ListBean item){
        helper.setText(R.id.iv_message_notify_time, item.getSend_at());
        helper.setText(R.id.iv_message_notify_content, item.getContent());
        TextView contentText = helper.getView(R.id.iv_message_notify_content);
        helper.setText(R.id.iv_message_notify_title, item.getTitle());

        ImageView imageView = helper.getView(R.id.iv_message_notify_detailimg);
        View detailLink = helper.getView(R.id.tv_message_notify_click_detail);

        // Rows are recycled, so the link is made visible before the type check. Otherwise a GONE
        // left by an earlier type 1 row would stay on the next notice.
        detailLink.setVisibility(View.VISIBLE);
        if(item.getType() == 1){
            contentText.setMaxLines(Integer.MAX_VALUE);
            detailLink.setVisibility(View.GONE);
        }else{
            contentText.setMaxLines(2);
        }

        // Both branches set the visibility for the same reason: a reused row must not keep the
        // image state of its previous item.
        if(!TextUtils.isEmpty(item.getImg_url())){
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(imageView, item.getImg_url(), 8);
        }else{
            imageView.setVisibility(View.GONE);
        }

    }
}
