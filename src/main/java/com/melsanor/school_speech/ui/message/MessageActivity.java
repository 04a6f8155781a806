package com.melsanor.school_speech.ui.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melsanor.comm_core.util.TextStyleUtil;
import com.melsanor.comm_core.util.click.ClickHelper;
import com.melsanor.school_common_lib.picker.AppHelper;
import com.melsanor.school_common_lib.session.AppPrefs;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.base.AppCommonActivity;
import com.melsanor.school_speech.post.MessageNotifyHelper;
import com.melsanor.school_speech.entity.MessageHomeEntity;

/**
 * 消息中心
 */
public class MessageActivity extends AppCommonActivity {

    private TextView praiseDot;
    private View attentionLayout;
    private View commentLayout;
    private View praiseLayout;
    private TextView commentDot;
    private TextView attentionDot;
    private View notifyLayout;
    private TextView notifyDot;
    private TextView timeText;
    private TextView contentText;
    private View openButton;
    private View openLayout;

    @Override
    public void onClick(View view) {
        if (view == openButton) {
            AppHelper.openNotificationSettings(this);
        } else if (view == praiseLayout) {
            startPage(MessagePraiseAndMarkActivity.class);
            praiseDot.setVisibility(View.GONE);
        } else if (view == attentionLayout) {
            attentionDot.setVisibility(View.GONE);
            extras.put(MessageAttentionActivity.EXTRA_TYPE, MessageAttentionActivity.TYPE_NEW_ATTENTION);
            openActivity(MessageAttentionActivity.class);
        } else if (view == commentLayout) {
            commentDot.setVisibility(View.GONE);
            startPage(MessageCommentActivity.class);
        } else if (notifyLayout == view) {
            notifyDot.setVisibility(View.GONE);
            startPage(MessageNotifyActivity.class);
        }
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);

        openLayout = findView(R.id.ll_message_open);
        openButton = findView(R.id.tv_message_open);
        attentionLayout = findView(R.id.rl_message_add);
        commentLayout = findView(R.id.rl_message_talk);

        praiseLayout = findView(R.id.rl_message_zan);
        commentDot = findView(R.id.v_message_talk_dot);
        praiseDot = findView(R.id.v_message_zan_dot);
        attentionDot = findView(R.id.v_message_add_dot);
        notifyLayout = findView(R.id.rl_message_notify);
        timeText = findView(R.id.tv_message_time);
        contentText = findView(R.id.tv_message_content);
        notifyDot = findView(R.id.v_message_notify_dot);
    }

    @Override
    public void initData(View rootView, Bundle savedInstanceState) {
        super.initData(rootView, savedInstanceState);

        TextStyleUtil.applyShape(openButton, 2, R.color.cl_666666);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        ClickHelper.bindClick(openButton, this);
        ClickHelper.bindClick(attentionLayout, this);
        ClickHelper.bindClick(commentLayout, this);
        ClickHelper.bindClick(praiseLayout, this);
        ClickHelper.bindClick(notifyLayout, this);
    }

    @Override
    public void loadData(boolean isRefresh) {
        super.loadData(isRefresh);

        requestData(true, CommonParamsEntity.create()
                .setMethod("message.notice.home")
                .setParams(CommonParamsEntity.ParamsBean.create()));
    }

    @Override
    public <T> void onDataLoaded(T data, boolean isRefresh) {
        super.onDataLoaded(data, isRefresh);
        MessageHomeEntity messageHomeEntity = (MessageHomeEntity) data;
        //赞和收藏
        int like_and_collect_num = messageHomeEntity.getLike_and_collect_num();
        //关注
        int follow_num = messageHomeEntity.getFollow_num();
        //评论
        int comment_num = messageHomeEntity.getComment_num();
        //通知
        int message_num = messageHomeEntity.getMessage_num();
        praiseDot.setVisibility(View.GONE);
        attentionDot.setVisibility(View.GONE);
        commentDot.setVisibility(View.GONE);
        notifyDot.setVisibility(View.GONE);

        if (like_and_collect_num > 0) {

            praiseDot.setVisibility(View.VISIBLE);
            praiseDot.setText("" + like_and_collect_num);
            praiseDot.setBackgroundResource(R.drawable.message_dot);
            if (like_and_collect_num > 9) {
                praiseDot.setBackgroundResource(R.drawable.message_doublesize_dot);
            }
            if (like_and_collect_num > 99) {
                praiseDot.setText("99+");
            }
        }
        if (follow_num > 0) {
            attentionDot.setVisibility(View.VISIBLE);
            attentionDot.setText("" + follow_num);
            attentionDot.setBackgroundResource(R.drawable.message_dot);
            if (follow_num > 9) {
                attentionDot.setBackgroundResource(R.drawable.message_doublesize_dot);
            }
            if (follow_num > 99) {
                attentionDot.setText("99+");
            }
        }
        if (comment_num > 0) {
            commentDot.setVisibility(View.VISIBLE);
            commentDot.setText("" + comment_num);
            commentDot.setBackgroundResource(R.drawable.message_dot);
            if (comment_num > 9) {
                commentDot.setBackgroundResource(R.drawable.message_doublesize_dot);
            }
            if (comment_num > 99) {
                commentDot.setText("99+");
            }
        }
        if (message_num > 0) {
            notifyDot.setVisibility(View.VISIBLE);
            notifyDot.setText("" + message_num);
            notifyDot.setBackgroundResource(R.drawable.message_dot);
            if (message_num > 9) {
                notifyDot.setBackgroundResource(R.drawable.message_doublesize_dot);
            }
            if (message_num > 99) {
                notifyDot.setText("99+");
            }
        }

        contentText.setText(TextUtils.isEmpty(messageHomeEntity.getMessage_info().getTitle())? "暂无消息":messageHomeEntity.getMessage_info().getTitle());
        timeText.setText(messageHomeEntity.getMessage_info().getTime());
    }

    @Override
    public void onResume() {
        super.onResume();

        onRefresh();

        if (MessageNotifyHelper.checkNotifyPermission(this,getSupportFragmentManager(),
                AppPrefs.getShowCount())) {
            openLayout.setVisibility(View.GONE);
        } else {
            openLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_message;
    }


}
