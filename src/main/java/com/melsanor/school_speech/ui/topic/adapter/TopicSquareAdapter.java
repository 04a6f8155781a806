/*
 * Binds each topic item to a square row: the title wrapped in hashes, the content, the follower
 * count, the cover image and an optional badge. Subclasses override bindTopicItem, call super
 * first and then adjust the row.
 */
package com.melsanor.school_speech.ui.topic.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsanor.comm_core.util.ImageLoader;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.entity.TopicEntity;

public class TopicSquareAdapter extends BaseQuickAdapter {

    public TopicSquareAdapter() {
        super(R.layout.topic_square_layout);
    }

    @Override protected void convert(BaseViewHolder helper, Object item) {
        // Every item must be a TopicEntity.TopicsBean.ListBean or the cast throws.
        bindTopicItem(helper, (TopicEntity.TopicsBean.ListBean) item);
    }

    protected void bindTopicItem(BaseViewHolder helper, TopicEntity.TopicsBean.ListBean item) {
        // A title of Trip shows as #Trip#.
        helper.setText(R.id.tv_topic_title, "#" + item.getTitle() + "#");
        helper.setText(R.id.tv_topic_content, item.getContent());
        helper.setText(R.id.tv_topic_talk_count, item.getUser_num() + "人正在关注");
        // The badge is hidden first so a recycled row never keeps a previous item's badge. Pinned
        // (is_top == 1) wins over hot when both flags are 1.
        helper.setGone(R.id.tv_topic_square_lable, false);
        if (item.getIs_top() == 1) {
            helper.setGone(R.id.tv_topic_square_lable, true);
            helper.setText(R.id.tv_topic_square_lable, "置顶");
            helper.getView(R.id.tv_topic_square_lable).setBackgroundResource(R.drawable.shape_ding);
        } else if (item.getIs_hot() == 1) {
            helper.setGone(R.id.tv_topic_square_lable, true);
            helper.setText(R.id.tv_topic_square_lable, "热");
            helper.getView(R.id.tv_topic_square_lable).setBackgroundResource(R.drawable.shape_hot);
        }
        ImageLoader.loadImage(helper.getView(R.id.iv_topic_img), item.getImg_url(), 5);
    }
}
