package com.melsanor.school_speech.ui.message;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsanor.comm_core.web.WebViewActivity;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.base.AppCommonActivity;
import com.melsanor.school_speech.entity.MessageNotifyEntity;
import com.melsanor.school_speech.ui.message.adapter.MessageNotifyAdapter;
import com.melsanor.school_speech.ui.post.PostContentActivity;
import com.melsanor.school_speech.ui.topic.TopicPostActivity;

public class MessageNotifyActivity extends AppCommonActivity {
    @Override
    public BaseQuickAdapter createAdapter() {
        return new MessageNotifyAdapter();
    }

    @Override
    public void loadData(boolean isRefresh) {
        super.loadData(isRefresh);

        requestData(isRefresh, CommonParamsEntity.create()
                .setMethod("message.notice.list")
                .setParams(CommonParamsEntity.ParamsBean.create()
                        .setStart("" + loadedCount)
                        .setLimit("" + pageSize)));
    }

    @Override
    public <T> void onDataLoaded(T data, boolean isRefresh) {
        super.onDataLoaded(data, isRefresh);
        showEmptyState(getString(R.string.str_no_message), "",
                R.drawable.ic_state_no_comment);
        MessageNotifyEntity messageNotifyEntity = (MessageNotifyEntity) data;
        showListData(messageNotifyEntity.getMessage_list().getList(),
                messageNotifyEntity.getMessage_list().getTotal(),isRefresh);
    }

    @Override
    public void onItemClicked(Object item) {
        super.onItemClicked(item);
        MessageNotifyEntity.MessageListBean.ListBean data = (MessageNotifyEntity.MessageListBean.ListBean) item;
        if (data.getType() == 1){
            return;
        }

        if (data.getPost_is_deleted() == 1) {
            showToast("该条动态已被删除！");
            return;
        }

        if (!TextUtils.isEmpty(data.getParams().getPost_id())) {
            extras.put("Post_id", data.getParams().getPost_id());
            openActivity(PostContentActivity.class);
        } else if (!TextUtils.isEmpty(data.getParams().getTopic_id())) {
            extras.put("TOPICID",Integer.parseInt(data.getParams().getTopic_id()));
            openActivity(TopicPostActivity.class);
        } else {
            extras.put("url", data.getParams().getUrl());
            openActivity(WebViewActivity.class);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        onRefresh();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_message_notify;
    }


}
