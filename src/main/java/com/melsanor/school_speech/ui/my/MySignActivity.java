/*
 * Edits the user's signature: the text passed in under EXTRA_SIGN is shown in the field, a counter
 * shows how many of 50 characters remain, and the title bar's right button saves. Saving compares
 * the field with the original extra and calls user.modify-user only when they differ; an unchanged
 * value just closes the screen. When the request succeeds, onDataLoaded closes the screen and
 * posts a UserEvent carrying the new signature for other screens to receive.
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

import com.melsanor.comm_core.helper.EventBusUtils;
import com.melsanor.comm_core.util.DimenUtils;
import com.melsanor.comm_core.weight.commtitle.CommTitleView;
import com.melsanor.comm_core.weight.commtitle.TitleBarListenerAdapter;
import com.melsanor.school_common_lib.entity.params.SignParamsEntity;
import com.melsanor.school_speech.base.AppCommonActivity;
import com.melsanor.school_speech.entity.event.UserEvent;
import com.tencent.qcloud.tim.uikit.R;

public class MySignActivity extends AppCommonActivity {
    /**
     * Intent extra key under which callers pass the current signature; it is read again on save to
     * detect whether anything changed.
     */
    public static String EXTRA_SIGN = "my_sign";

    private EditText signEditText;
    private TextView lengthTextView;
    private CommTitleView titleView;

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        // commtitle comes from the imported Tencent UI kit R class, while this screen's own ids,
        // colours and layout are fully qualified to the app's R.
        titleView=findViewById(R.id.commtitle);
        signEditText = findViewById(com.melsanor.school_speech.R.id.et_my_sign);
        lengthTextView = findViewById(com.melsanor.school_speech.R.id.tv_my_sign_length);
    }

    @Override
    public void onPostInit() {
        // TextUtils.isEmpty also covers a missing extra, so length() is only called on a non-null
        // string; the cursor then sits after the last character.
        signEditText.setText(getIntent().getStringExtra(EXTRA_SIGN));
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_SIGN))) {
            signEditText.setSelection(getIntent().getStringExtra(EXTRA_SIGN).length());
        }
        titleView.getRightView().setTextColor(DimenUtils.getColor(com.melsanor.school_speech.R.color.cl_ff6582));
    }

    @Override
    public void initData(View rootView, Bundle savedInstanceState) {
        titleView.setOnTitleBarListener(new TitleBarListenerAdapter(){
            @Override
            public void onLeftClick(View v) {
                super.onLeftClick(v);
                finish();
            }

            @Override
            public void onRightClick(View v) {
                // An unchanged signature closes without a network call; the comparison is exact,
                // so added or removed whitespace counts as a change.
                if (getIntent().getStringExtra(EXTRA_SIGN).equals(signEditText.getText().toString())){
                    finish();
                }else {
                    requestData(true,
                            SignParamsEntity.create()
                                    .setMethod("user.modify-user")
                                    .setParams(SignParamsEntity
                                            .ParamsBean
                                            .create()
                                            .setSignature(signEditText.getText().toString())));
                }
            }
        });
    }

    @Override
    public void initListeners() {
        signEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the characters left out of 50, e.g. 12 typed characters display 38; the
                // value goes negative if the field accepts more than 50.
                lengthTextView.setText((50 - s.length()) + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        signEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Returning true marks a hardware Enter press as handled; every other editor action
            // returns false and keeps its default behaviour.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // soft keyboard actions arrive without a key event
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return com.melsanor.school_speech.R.layout.activity_my_sign;
    }

    @Override
    public <T> void onDataLoaded(T dataObj, boolean refresh) {
        // Any successful response closes the screen; the event carries the field's untrimmed text,
        // read after finish(), which only schedules the activity's teardown.
        super.onDataLoaded(dataObj, refresh);
        finish();
        EventBusUtils.post(new UserEvent(UserEvent.sign,signEditText.getText().toString()));
    }
}
