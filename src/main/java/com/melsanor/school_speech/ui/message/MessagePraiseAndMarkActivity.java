package com.melsanor.school_speech.ui.message;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.base.AppCommonActivity;
import com.melsanor.school_speech.entity.PraiseAndMarkEntity;
import com.melsanor.school_speech.ui.message.adapter.MessagePraiseAndMarkAdapter;
import com.melsanor.school_speech.ui.my.OtherUserActivity;
import com.melsanor.school_speech.ui.post.PostContentActivity;

public class MessagePraiseAndMarkActivity extends AppCommonActivity {
    @Override
    public BaseQuickAdapter createAdapter() {
        return new MessagePraiseAndMarkAdapter();
    }

    @Override
    public void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        requestData(isRefresh, CommonParamsEntity.create()
                .setMethod("message.notice.like")
                .setParams(CommonParamsEntity.ParamsBean.create()
                        .setStart("" + loadedCount)
                        .setLimit("" + pageSize)));
    }

    @Override
    public <T> void onDataLoaded(T data, boolean isRefresh) {
        super.onDataLoaded(data, isRefresh);
        showEmptyState(getString(R.string.str_no_praise), "",
                R.drawable.ic_state_no_praise);
        PraiseAndMarkEntity praiseAndMarkEntity = (PraiseAndMarkEntity) data;
        showListData(praiseAndMarkEntity.getList(), praiseAndMarkEntity.getTotal(),isRefresh);
    }

    @Override
    public void onItemChildClicked(View view, Object item) {
        super.onItemChildClicked(view, item);
        PraiseAndMarkEntity.ListBean data = (PraiseAndMarkEntity.ListBean) item;
        int id = view.getId();
        if (id == R.id.iv_message_praise_mark_img) {
            extras.put("USERID",data.getFrom_user_id());
            openActivity(OtherUserActivity.class);
        }
    }

    @Override
    public void onItemClicked(Object item) {
        super.onItemClicked(item);
        extras.put("Post_id", ((PraiseAndMarkEntity.ListBean) item).getPost_id());
        openActivity(PostContentActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();

        onRefresh();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_message_praise_and_mark;
    }


}
