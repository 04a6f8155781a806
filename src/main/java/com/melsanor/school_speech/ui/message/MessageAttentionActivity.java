package com.melsanor.school_speech.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsanor.comm_core.util.TextStyleUtil;
import com.melsanor.comm_core.weight.commtitle.CommTitleView;
import com.melsanor.school_common_lib.DefaultModelCallbacks;
import com.melsanor.school_common_lib.entity.params.CommonEntity;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_speech.base.AppCommonActivity;
import com.melsanor.school_speech.entity.UserFollowAndFansEntity;
import com.melsanor.school_speech.ui.message.adapter.MessageAttentionAdapter;
import com.melsanor.school_speech.ui.my.OtherUserActivity;
import com.tencent.qcloud.tim.uikit.R;

/**
 * 关注和粉丝
 */
public class MessageAttentionActivity extends AppCommonActivity {

    public static String EXTRA_TYPE = "type";

    public static String TYPE_NEW_ATTENTION = "新增关注";

    public static String TYPE_MY_FANS = "我的粉丝";

    public static String TYPE_MY_FOLLOWS = "我关注的人";

    private CommTitleView titleView;

    private String listType;

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);

        titleView = findView(R.id.commtitle);
    }

    @Override
    public void initData(View rootView, Bundle savedInstanceState) {
        listType = getIntent().getStringExtra(EXTRA_TYPE);
        super.initData(rootView, savedInstanceState);
        titleView.setTitle(listType);
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        return new MessageAttentionAdapter(listType);
    }

    @Override
    public void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        requestData(isRefresh, CommonParamsEntity.create().setMethod(
                (listType.equals(TYPE_MY_FANS)) ? "user.fans-list" : (listType.equals(TYPE_MY_FOLLOWS) ? "user.followed-list" : "message.notice.follow"))
                .setParams(CommonParamsEntity.ParamsBean.create()
                        .setStart("" + loadedCount)
                        .setLimit("" + pageSize)));
    }

    @Override
    public <T> void onDataLoaded(T data, boolean isRefresh) {
        super.onDataLoaded(data, isRefresh);
        if (listType.equals(TYPE_NEW_ATTENTION)
                || listType.equals(TYPE_MY_FANS)) {
            showEmptyState(getString(com.melsanor.school_speech.R.string.str_no_fans),
                    getString(com.melsanor.school_speech.R.string.str_send_post),
                    com.melsanor.school_speech.R.drawable.ic_state_no_fans);
        } else {
            showEmptyState(getString(com.melsanor.school_speech.R.string.str_no_attention),
                    getString(com.melsanor.school_speech.R.string.str_go_home),
                    com.melsanor.school_speech.R.drawable.ic_state_no_attention);
        }

        UserFollowAndFansEntity userFollowAndFansEntity = (UserFollowAndFansEntity) data;
        showListData(userFollowAndFansEntity.getUser_list(),
                userFollowAndFansEntity.getTotal(),isRefresh);
    }

    @Override
    public void onItemChildClicked(View view, Object item) {
        super.onItemChildClicked(view, item);
        int id = view.getId();
        if (id == com.melsanor.school_speech.R.id.tv_message_new_attention_click) {
            UserFollowAndFansEntity.UserListBean user = (UserFollowAndFansEntity.UserListBean) item;
            if (((TextView)view).getText().toString().equals("已关注")) {
                extras.put("USERID",user.getId());
                openActivity(OtherUserActivity.class);
            } else {
                requestData(CommonParamsEntity.create().setMethod("user.follow")
                        .setParams(CommonParamsEntity.ParamsBean.create()
                                .setType(user.getType() == 0? "1":"0")
                                .setFollowed_user_id("" + user.getId())),
                        new DefaultModelCallbacks() {
                            @Override
                            public void onSuccess(Object data) {
                                onFollowSucceeded((CommonEntity) data);
                            }
                            public void onFollowSucceeded(CommonEntity commonEntity) {
                                TextStyleUtil.setSolidStyle((TextView) view, 11,
                                        com.melsanor.school_speech.R.color.cl_F6F6F6,
                                        com.melsanor.school_speech.R.color.cl_999999);
                                ((TextView)view).setText("已关注");
                            }
                        });
            }

        }
    }

    @Override
    public void onItemClicked(Object item) {
        super.onItemClicked(item);
        UserFollowAndFansEntity.UserListBean user = (UserFollowAndFansEntity.UserListBean) item;
        extras.put("USERID",user.getId());
        openActivity(OtherUserActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();

        onRefresh();
    }

    @Override
    public int getLayoutResId() {
        return com.melsanor.school_speech.R.layout.activity_message_attention;
    }


}
