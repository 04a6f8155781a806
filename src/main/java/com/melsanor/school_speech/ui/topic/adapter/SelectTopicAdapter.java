/*
 * Renders topic rows in topic_select_layout, reusing the square adapter's binding but hiding the
 * ll_topic group.
 */
package com.melsanor.school_speech.ui.topic.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.entity.TopicEntity;

public class SelectTopicAdapter extends TopicSquareAdapter {
    @Override protected void convert(BaseViewHolder helper, Object item) {
        bindTopicItem(helper, (TopicEntity.TopicsBean.ListBean) item);
    }

    public SelectTopicAdapter() {
        // This runs after the parent constructor has set topic_square_layout, so it replaces that
        // layout for every row.
        this.mLayoutResId = R.layout.topic_select_layout;
    }

    @Override
    protected void bindTopicItem(BaseViewHolder helper, TopicEntity.TopicsBean.ListBean item) {
        super.bindTopicItem(helper, item);
        helper.setVisible(R.id.ll_topic, false);
    }
}
