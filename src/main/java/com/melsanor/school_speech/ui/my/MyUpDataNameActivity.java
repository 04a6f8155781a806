/*
 * Edits the user's nickname: the name passed under EXTRA_NICK_NAME fills the field, a clear icon
 * empties it, and the title bar's right button submits. Submission passes three checks in order
 * (at least two characters, not all whitespace, different from the original) before
 * user.modify-user is sent with the trimmed name. A text watcher keeps the save button's colour
 * and the clear icon's visibility in step with the field length, and onDataLoaded closes the
 * screen and posts a UserEvent only when the response is a LoginUserInfo.
 */
package com.melsanor.school_speech.ui.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.melsanor.comm_core.helper.EventBusUtils;
import com.melsanor.comm_core.util.DimenUtils;
import com.melsanor.comm_core.util.click.ClickHelper;
import com.melsanor.comm_core.weight.commtitle.CommTitleView;
import com.melsanor.comm_core.weight.commtitle.TitleBarListenerAdapter;
import com.melsanor.school_common_lib.entity.LoginUserInfo;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.base.AppCommonActivity;
import com.melsanor.school_speech.entity.event.UserEvent;

public class MyUpDataNameActivity extends AppCommonActivity {


    /**
     * Intent extra key for the current nickname; it seeds the field and is compared against on
     * save.
     */
    public static String EXTRA_NICK_NAME = "nick_name";
    private EditText nickNameEdit;
    private View clearView;
    private CommTitleView titleView;

    @Override
    public void onClick(View v) {
        // Clearing the field fires the text watcher, which greys the save button and hides this
        // icon.
        if (v == clearView) {
            nickNameEdit.setText("");
        }
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        nickNameEdit = findView(R.id.et_my_nickname);
        // commtitle is looked up from the Tencent UI kit's R class rather than the app's own.
        titleView = findView(com.tencent.qcloud.tim.uikit.R.id.commtitle);
        clearView = findView(R.id.iv_my_clear_name);
    }

    @Override
    public void onPostInit() {
        // The save button starts in the active colour regardless of the initial name length; only
        // a later text change lets the watcher recolour it.
        titleView.getRightView().setTextColor(DimenUtils.getColor(R.color.cl_ff6582));
        nickNameEdit.setText(getIntent().getStringExtra(EXTRA_NICK_NAME));
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_NICK_NAME)))
            nickNameEdit.setSelection(getIntent().getStringExtra(EXTRA_NICK_NAME).length());
    }

    @Override
    public void initListeners() {
        titleView.setOnTitleBarListener(new TitleBarListenerAdapter() {
            @Override
            public void onLeftClick(View v) {
                super.onLeftClick(v);
                finish();
            }

            @Override
            public void onRightClick(View v) {

                // Names under two characters are ignored without feedback, matching the grey save
                // colour the watcher shows for lengths 0 and 1.
                if (nickNameEdit.getText().toString().length() < 2) {
                    return;
                }
                // Reached only with two or more characters, so e.g. two spaces pass the length
                // check, trim to length 0 and show the blank-name toast.
                if (nickNameEdit.getText().toString().trim().length() == 0) {
                    ToastUtils.showShort(R.string.nick_name_cannot_blank);
                    return;
                }
                // The comparison uses the untrimmed text while the request sends the trimmed one,
                // so "Tom " against an original "Tom" is still sent and saved as "Tom".
                if (nickNameEdit.getText().toString().equals(getIntent().getStringExtra(EXTRA_NICK_NAME))) {
                    finish();
                } else {
                    requestData(true, CommonParamsEntity.create().setMethod("user.modify-user").setParams(CommonParamsEntity.ParamsBean.create().setNick_name(nickNameEdit.getText().toString().trim())));
                }
            }
        });
        ClickHelper.bindClick(clearView, this);
        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // More than one character, the same threshold as the save check, turns save pink;
                // otherwise it is grey.
                if (sequence.length() > 1) {
                    titleView.getRightView().setTextColor(DimenUtils.getColor(R.color.cl_ff6582));
                } else {
                    titleView.getRightView().setTextColor(DimenUtils.getColor(R.color.cl_999999));
                }
                // INVISIBLE rather than GONE keeps the icon's space reserved in the layout while
                // the field is empty.
                if (sequence.length() > 0) {
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_updata_name;
    }

    @Override
    public <T> void onDataLoaded(T dataObj, boolean refresh) {
            super.onDataLoaded(dataObj, refresh);
            // Other response types leave the screen open; the event carries the trimmed name, the
            // same value that was sent.
            if (dataObj instanceof LoginUserInfo) {
                finish();
                EventBusUtils.post(new UserEvent(UserEvent.nickName, nickNameEdit.getText().toString().trim()));
            }

    }
}
