/*
 * Reuses the login screen to bind a phone number to a third-party account. It switches the view to
 * third-party mode and pre-fills the invite code. It then sends the phone login together with the
 * profile fields that LoginActivity forwarded in the intent extras, and the inherited onDataLoaded
 * routes the result.
 */
package com.melsanor.school_speech.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_speech.R;

/**
 * 绑定手机号
 */
public class LoginBindPhoneActivity extends LoginActivity {

    /**
     * Intent extra keys shared with LoginActivity, which writes these values when a third-party
     * account is not bound yet.
     */
    public static String KEY_NICK_NAME = "nick_name";
    public static String KEY_SEX = "sex";
    public static String KEY_IMG = "img";
    public static String KEY_OPEN_ID = "open_id";
    public static String KEY_THIRD = "third";
    public static String KEY_INVITE_CODE = "invite_code";

    @Override
    public void initViews(View parentView, Bundle savedInstanceState) {
        super.initViews(parentView, savedInstanceState);
        loginView.setLoginType(loginView.modeThirdParty);
        EditText inviteCodeInput = findViewById(R.id.tv_login_invite_code);
        inviteCodeInput.setText(getIntent().getStringExtra(KEY_INVITE_CODE));
    }

    @Override
    public void login(String mobile, String captcha, String inviteCode) {
        // Same user.login method as the plain code login, but it also carries the nickname, head
        // image, gender, third-party source and open id taken from the intent.
        requestData(true, CommonParamsEntity.create().setMethod("user.login").setParams(CommonParamsEntity.ParamsBean.create().setNick_name(getIntent().getStringExtra(KEY_NICK_NAME)).setHead_img_url(getIntent().getStringExtra(KEY_IMG))
                .setGender(getIntent().getStringExtra(KEY_SEX)).setThird_from(getIntent().getStringExtra(KEY_THIRD)).setOpen_id(getIntent().getStringExtra(KEY_OPEN_ID))
        .setMobile(mobile).setInviteCode(inviteCode).setCaptcha(captcha)));
    }

}
