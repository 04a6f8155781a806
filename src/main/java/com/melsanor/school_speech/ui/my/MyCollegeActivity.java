/*
 * Edits the user's college name. The current value arrives as an intent extra under
 * collegeExtraKey and pre-fills the input. The right title button closes at once when the text is
 * unchanged; otherwise it sends a user.modify-user request. When that request's result arrives,
 * the screen closes and posts a college UserEvent with the typed text, which the school screen
 * uses to refresh its label and the cached user.
 */
package com.melsanor.school_speech.ui.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melsanor.comm_core.util.DimenUtils;
import com.melsanor.comm_core.helper.EventBusUtils;
import com.melsanor.comm_core.weight.commtitle.CommTitleView;
import com.melsanor.comm_core.weight.commtitle.TitleBarListenerAdapter;
import com.melsanor.school_common_lib.entity.params.CollegeParamsEntity;
import com.melsanor.school_speech.base.AppCommonActivity;
import com.melsanor.school_speech.entity.event.UserEvent;
import com.tencent.qcloud.tim.uikit.R;

public class MyCollegeActivity extends AppCommonActivity{
    /**
     * MySchoolActivity puts the current college under this key before it opens this screen.
     */
    public static String collegeExtraKey = "my_college";
    private CommTitleView titleView;
    private EditText collegeInput;
    private TextView lengthCounter;


    @Override
    public void initViews(View root, Bundle savedInstanceState) {
        titleView = findViewById(R.id.commtitle);
        collegeInput = findViewById(com.melsanor.school_speech.R.id.et_my_college);
        lengthCounter = findViewById(com.melsanor.school_speech.R.id.tv_my_college_length);
    }
    @Override
    public void onPostInit() {
        // The cursor is placed after the pre-filled text so typing appends to it. The length check
        // skips an empty or missing extra.
        collegeInput.setText(getIntent().getStringExtra(collegeExtraKey));
        if(!TextUtils.isEmpty(getIntent().getStringExtra(collegeExtraKey))){
            collegeInput.setSelection(getIntent().getStringExtra(collegeExtraKey).length());
        }
        titleView.getRightView().setTextColor(DimenUtils.getColor(com.melsanor.school_speech.R.color.cl_ff6582));
    }
    @Override
    public void initData(View root, Bundle savedInstanceState) {
        titleView.setOnTitleBarListener(new TitleBarListenerAdapter() {
            @Override
            public void onLeftClick(View v) {
                super.onLeftClick(v);
                finish();
            }

            @Override
            public void onRightClick(View v) {
                // Comparing against the original extra avoids a network round trip when nothing
                // changed.
                if(getIntent().getStringExtra(collegeExtraKey).equals(collegeInput.getText().toString())){
                    finish();
                }else{
                    requestData(true, CollegeParamsEntity.create()
                            .setMethod("user.modify-user")
                            .setParams(CollegeParamsEntity.ParamsBean.create()
                                    .setCollege(collegeInput.getText().toString())));
                }

            }
        });
    }

    @Override
    public void initListeners() {
        collegeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows how many of 20 characters remain, so 5 typed characters display "15".
                lengthCounter.setText(20 - s.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Swallow the Enter key so the input stays on one line
        collegeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only key events with the Enter key code are consumed. Editor actions with a null
                // event, and other keys, return false and keep their default handling.
                if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    return true;
                }
                return false;
            }
        });

    }



    @Override
    public <T> void onDataLoaded(T result, boolean refresh) {
        super.onDataLoaded(result, refresh);
        // The posted value is read from the input, not from the response, so listeners get the
        // text the user typed.
        finish();
        EventBusUtils.post(new UserEvent(UserEvent.college, collegeInput.getText().toString()));
    }

    @Override
    public int getLayoutResId() {
        return com.melsanor.school_speech.R.layout.activity_my_college;
    }
}
