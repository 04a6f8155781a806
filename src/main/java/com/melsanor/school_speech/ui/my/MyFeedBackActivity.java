/*
 * Collects free-text feedback and an optional contact number, and submits them with a
 * feedback.submit request from the right title button. A character counter and the button colour
 * follow the feedback text as it changes. A successful response shows a success toast and closes
 * the screen.
 */
package com.melsanor.school_speech.ui.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melsanor.comm_core.util.DimenUtils;
import com.melsanor.comm_core.weight.commtitle.CommTitleView;
import com.melsanor.comm_core.weight.commtitle.TitleBarListenerAdapter;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.base.AppCommonActivity;

public class MyFeedBackActivity extends AppCommonActivity {

    private EditText feedbackInput;
    private TextView lengthCounter;
    private CommTitleView titleView;
    private EditText phoneInput;

    @Override
    public void initViews(View root, Bundle savedInstanceState) {
        feedbackInput = findView(R.id.et_my_feedback);
        lengthCounter = findView(R.id.tv_my_feedback_length);
        titleView = findView(com.tencent.qcloud.tim.uikit.R.id.commtitle);
        phoneInput = findView(R.id.et_my_feedback_phone);
    }

    @Override
    public <T> void onDataLoaded(T result, boolean refresh) {
        super.onDataLoaded(result, refresh);
        showToast("提交成功");
        finish();
    }

    @Override
    public void initListeners() {
        titleView.setOnTitleBarListener(new TitleBarListenerAdapter() {
            @Override
            public void onRightClick(View v) {
                String phone = phoneInput.getText().toString();
                String feedback = feedbackInput.getText().toString();
                // Empty feedback sends nothing. The contact is sent as typed, even when it is
                // empty.
                if (TextUtils.isEmpty(feedback))return;
                requestData(true, CommonParamsEntity.create()
                        .setMethod("feedback.submit")
                        .setParams(CommonParamsEntity.ParamsBean.create()
                        .setContent(feedback)
                        .setContact(phone)));
            }

            @Override
            public void onLeftClick(View v) {
                super.onLeftClick(v);
                // Leaving through the back title button drops the typed text without asking.
                finish();
            }


        });
        // Until the first edit, the counter shows whatever text the layout gives it, since nothing
        // sets it earlier.
        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts down from 200, so 30 characters show "170".
                lengthCounter.setText((200 - s.length()) + "");
                // The button is pink whenever there is text and grey when the field is empty,
                // matching the empty check that blocks submission.
                if (s.length()>0){
                    titleView.getRightView().setTextColor(DimenUtils.getColor(R.color.cl_ff6582));
                }else {
                    titleView.getRightView().setTextColor(DimenUtils.getColor(R.color.cl_999999));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_feed_back;
    }
}
