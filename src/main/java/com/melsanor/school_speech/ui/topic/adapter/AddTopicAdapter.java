/*
 * Shows selection rows with an add icon that reflects each topic's isSelect flag.
 */
package com.melsanor.school_speech.ui.topic.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.entity.TopicEntity;

public class AddTopicAdapter extends SelectTopicAdapter {

    @Override protected void convert(BaseViewHolder helper, Object item) {
        bindTopicItem(helper, (TopicEntity.TopicsBean.ListBean) item);
    }

    @Override
    protected void bindTopicItem(BaseViewHolder helper, TopicEntity.TopicsBean.ListBean item) {
        super.bindTopicItem(helper, item);
        // The icon is forced visible on every bind. ic_add_topic is then set for selected topics
        // and ic_unadd_topic otherwise, so a recycled row never keeps a stale icon.
        helper.setVisible(R.id.iv_add_topic, true);
        if (item.isSelect()) {
            helper.setImageResource(R.id.iv_add_topic, R.drawable.ic_add_topic);
        } else {
            helper.setImageResource(R.id.iv_add_topic, R.drawable.ic_unadd_topic);
        }
    }
}
