/*
 * Bottom dialog for choosing a topic. newInstance stores the topic list and a preselected id in
 * static fields, and onActivityCreated shows the list in an AddTopicAdapter, marks and reports the
 * row whose id matches, and sets an empty view for an empty list. Tapping the selected row clears
 * it and reports null; tapping another row clears every flag, selects that row and reports it. The
 * listener has to be set before the dialog is shown, because every report calls it without a null
 * check.
 */
package com.melsanor.school_speech.dialog;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsanor.comm_core.helper.BaseDialogFragment;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.entity.TopicEntity;
import com.melsanor.school_speech.ui.topic.adapter.AddTopicAdapter;

import java.util.List;

public class TopicDialog extends BaseDialogFragment implements View.OnClickListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared by every instance and set by newInstance; selectedId 0 means no preselection.
     */
    static List<TopicEntity.TopicsBean.ListBean> topicList;
    static int selectedId;

    private OnTopicSelectedListener listener;

    public interface OnTopicSelectedListener {
        void onTopicSelected(TopicEntity.TopicsBean.ListBean entity);
    }


    public TopicDialog setListener(OnTopicSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public static TopicDialog newInstance(List<TopicEntity.TopicsBean.ListBean> topics, String topicId) {
        topicList = topics;
        // A non-empty topicId must be numeric, or Integer.valueOf throws: "12" gives 12, while
        // null or "" gives 0.
        if (!TextUtils.isEmpty(topicId)) {
            selectedId = Integer.valueOf(topicId);
        } else {
            selectedId = 0;
        }
        TopicDialog dialog = new TopicDialog();
        // Back does not close the dialog, but a touch outside does.
        dialog.setBackCancelable(false);
        dialog.setTouchOutsideCancelable(true);
        dialog.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 当改变属性的时候变换宽度
        if (getDialog().getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            //设置窗口的大小
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        getView().findViewById(R.id.tv_cancel).setOnClickListener(this);

        swipeRefreshLayout = getView().findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is disabled here; the layout is used only as a container.
        swipeRefreshLayout.setEnabled(false);
        RecyclerView recyclerView = getView().findViewById(R.id.recycler_view);


        recyclerView.setLayoutManager(new LinearLayoutManager(Utils.getApp()));

        BaseQuickAdapter topicAdapter=new AddTopicAdapter();
        recyclerView.setAdapter(topicAdapter);
        //第一次进入页面时的动画
        topicAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // position indexes topicList directly, which is the same list given to the adapter
                // through setNewData below.
                TopicEntity.TopicsBean.ListBean listBean = topicList.get(position);
                TextView tvCancel=getView().findViewById(R.id.tv_cancel);
                // After any tap, the cancel button reads as a confirm button; either way it only
                // dismisses the dialog.
                tvCancel.setText("确定");
                if (listBean.isSelect()) {
                    listBean.setSelect(false);
                    topicAdapter.notifyDataSetChanged();
                    listener.onTopicSelected(null);
                    return;
                }
                // Every flag is cleared before the new one is set, so a tap leaves exactly one row
                // selected.
                for (TopicEntity.TopicsBean.ListBean bean : topicList) {
                    bean.setSelect(false);
                }
                listBean.setSelect(true);
                topicAdapter.notifyDataSetChanged();
                listener.onTopicSelected(listBean);
            }
        });


        topicAdapter.setNewData(topicList);

        // Each row whose id equals selectedId is marked and reported. With id 12 and one matching
        // row, the listener receives that row once before the user taps anything.
        if (selectedId > 0) {
            for (TopicEntity.TopicsBean.ListBean bean : topicList) {
                if (bean.getId() == selectedId) {
                    bean.setSelect(true);
                    topicAdapter.notifyDataSetChanged();
                    listener.onTopicSelected(bean);
                }
            }
        }

        // Shown by the adapter while topicList is empty.
        View stateView = this.getLayoutInflater().inflate(R.layout.state_layout, (ViewGroup) recyclerView.getParent(), false);

        TextView tvState = stateView.findViewById(R.id.tv_state);
        tvState.setText("暂无内容");
        ImageView ivState = stateView.findViewById(R.id.iv_state);
        ivState.setImageResource(R.drawable.ic_state_no_comment);
        topicAdapter.setEmptyView(stateView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_add_topic_layout;
    }


    @Override
    public void onClick(View v) {
        // Selections are reported on each tap, so closing only needs to dismiss the dialog.
        dismiss();
    }

}
