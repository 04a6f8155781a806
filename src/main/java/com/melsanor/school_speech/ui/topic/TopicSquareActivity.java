/*
 * Shows a paged list of topics fetched through the "topic.pagination" method. On a tap, it logs
 * the visit and opens TopicPostActivity. loadData builds each page request from the base class's
 * loadedCount and pageSize, and onDataLoaded hands the decoded topic list and total to
 * showListData. Every resume calls onRefresh, so the list is requested again each time the screen
 * returns to the front.
 */
package com.melsanor.school_speech.ui.topic;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsanor.comm_core.util.DimenUtils;
import com.melsanor.school_common_lib.DefaultModelCallbacks;
import com.melsanor.school_common_lib.entity.params.CommonEntity;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.base.AppCommonActivity;
import com.melsanor.school_speech.entity.TopicEntity;
import com.melsanor.school_speech.ui.topic.adapter.TopicSquareAdapter;

public class TopicSquareActivity extends AppCommonActivity {

    private TopicEntity topicEntity;

    @Override public BaseQuickAdapter createAdapter() {
        return new TopicSquareAdapter();
    }

    @Override public int getLayoutResId() {
        return R.layout.activity_topic_square;
    }

    @Override public void loadData(boolean refresh) {
        super.loadData(refresh);

        // start is the count already loaded and limit is the page size, both sent as strings; for
        // example, 20 loaded with a page size of 10 sends start=20, limit=10.
        requestData(refresh,
            CommonParamsEntity.create().setMethod("topic.pagination").setParams(
                CommonParamsEntity.ParamsBean.create().setStart(loadedCount + "").setLimit(pageSize + "")));
    }

    @Override public <T> void onDataLoaded(T response, boolean refresh) {
        super.onDataLoaded(response, refresh);
        // The cast assumes this request always yields a TopicEntity; the field is replaced on
        // every page.
        topicEntity = (TopicEntity) response;
        showListData(topicEntity.getTopics().getList(), topicEntity.getTopics().getTotal(), refresh);
    }

    @Override public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override public void onItemClicked(Object object) {
        super.onItemClicked(object);
        if (object instanceof TopicEntity.TopicsBean.ListBean) {
            if (DimenUtils.isNetworkConnected()) {
                TopicEntity.TopicsBean.ListBean listBean = (TopicEntity.TopicsBean.ListBean) object;
                // The id is placed in extras before openActivity is called.
                extras.put("TOPICID", listBean.getId());
                // The log request is fire-and-forget: the callback does nothing and the post
                // screen opens without waiting for a response.
                requestData(CommonParamsEntity.create()
                    .setMethod("topic-log.add")
                    .setParams(CommonParamsEntity.ParamsBean.create().setTopic_id(listBean.getId())),
                    new DefaultModelCallbacks<CommonEntity>() {
                        @Override public void onSuccess(CommonEntity response) {
                        }
                    });
                openActivity(TopicPostActivity.class);
            } else {
                // Offline taps only show a toast; nothing is logged or opened.
                ToastUtils.showShort(getString(R.string.str_no_net_prompts));
            }
        }
    }
}
