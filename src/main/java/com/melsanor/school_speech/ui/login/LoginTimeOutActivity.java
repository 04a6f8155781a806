package com.melsanor.school_speech.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melsanor.comm_core.util.click.ClickHelper;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.base.AppCommonActivity;

/**
 * Shown once the session has expired (a reply with err 403) and the session is cleared: it says so
 * and leads back to log-in, closing the screens of the old session.
 */
public class LoginTimeOutActivity extends AppCommonActivity {

    private View loginButton;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login_time_out;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        loginButton = findView(R.id.tv_time_out_login);
    }

    @Override
    public void initListeners() {
        ClickHelper.bindClick(loginButton, this);
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            backToLogin();
        }
    }

    @Override
    public void onBackPressed() {
        backToLogin();
    }

    private void backToLogin() {
        startActivity(new Intent(this, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
