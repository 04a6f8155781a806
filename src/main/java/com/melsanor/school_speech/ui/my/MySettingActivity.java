/*
 * Settings screen that turns each tapped row into an action: a confirmed logout request, opening
 * the profile, interest, feedback or web pages, or sending the user to the app store. initViews
 * looks up the eight row views into fields, initListeners binds each one to this activity's
 * onClick, and onClick tells them apart by reference. The logout result comes back through
 * onDataLoaded or onRequestError, and both hand control to LoginRedirector with a LogoutRedirect
 * strategy, so the redirect runs whether or not the server call succeeds.
 */
package com.melsanor.school_speech.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.melsanor.comm_core.net.BaseModel;
import com.melsanor.comm_core.util.click.ClickHelper;
import com.melsanor.comm_core.web.WebViewActivity;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_common_lib.picker.AppHelper;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.api.WebUrls;
import com.melsanor.school_speech.base.AppCommonActivity;
import com.melsanor.school_speech.dialog.MessageDialog;
import com.melsanor.school_speech.ui.login.LoginLableActivity;
import com.melsanor.school_speech.ui.login.redirect.LoginRedirector;
import com.melsanor.school_speech.ui.login.redirect.LogoutRedirect;

public class MySettingActivity extends AppCommonActivity {


    /**
     * Row views stay null until initViews fills them and are compared by reference in onClick, so
     * a row reacts only if it is both found here and bound in initListeners.
     */
    private TextView logoutView;
    private View userInfoView;
    private View encourageView;
    private View suggestView;
    private View aboutAppView;
    private View privacyView;

    private View userAgreementView;

    private View interestView;


    /**
     * A clicked view that matches none of the branches falls through to the final else and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == logoutView) {// 退出登录
            // Logout is not sent at once: the request only goes out from the dialog's right-hand
            // button, and the left button sends nothing.
            MessageDialog.newInstance("退出当前账号?", "取消", "退出")
                    .setRightListener(new MessageDialog.RightListener() {
                        @Override
                        public void onRight() {
                            // The request carries only the method name with an empty params bean;
                            // its outcome arrives in onDataLoaded or onRequestError below.
                            MySettingActivity.this.requestData(true, CommonParamsEntity.create().setMethod("user.logout").setParams(CommonParamsEntity.ParamsBean.create()));
                        }
                    })
                    .show(getSupportFragmentManager(), null);
        } else if (v == userInfoView) { // 用户信息
            startPage(MyInfoActivity.class);
        } else if (v == interestView) {
            // extras is filled before openActivity is called, the same order the about page uses
            // for its title and url.
            extras.put("action", "action");
            openActivity(LoginLableActivity.class);
        } else if (v == encourageView) {    // 去应用商店
            AppHelper.openAppStore(this, AppUtils.getAppPackageName());
        } else if (v == suggestView) { // 意见反馈
            startPage(MyFeedBackActivity.class);
        } else if (v == aboutAppView) {//关于
            extras.put("title", "关于校盐");
            // The app's version name is appended to the about URL, so with version 2.1.0 the page
            // URL ends in 2.1.0.
            extras.put("url", WebUrls.aboutUrl + AppUtils.getAppVersionName());
            openActivity(WebViewActivity.class);
        } else {
            // Privacy and agreement pages build an explicit Intent with the same "title" and "url"
            // keys instead of going through extras.
            Intent intent;
            if (v == privacyView) {//隐私页
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", WebUrls.privacyUrl);
                startActivity(intent);
            } else if (v == userAgreementView) {//用户协议
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", WebUrls.protocolUrl);
                startActivity(intent);
            }
        }
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        logoutView = findView(R.id.tv_my_setting_logout);
        userInfoView = findView(R.id.tv_my_setting_userinfo);
        encourageView = findView(R.id.tv_my_setting_encourage);
        suggestView = findView(R.id.tv_my_setting_suggest);
        aboutAppView = findView(R.id.tv_my_setting_about_app);
        interestView = findView(R.id.tv_my_setting_interest);
        privacyView = findView(R.id.tv_my_serect);
        userAgreementView = findView(R.id.tv_my_user_de);
    }

    @Override
    public void initListeners() {
        ClickHelper.bindClick(logoutView, this);
        ClickHelper.bindClick(userInfoView, this);
        ClickHelper.bindClick(encourageView, this);
        ClickHelper.bindClick(suggestView, this);
        ClickHelper.bindClick(interestView, this);
        ClickHelper.bindClick(aboutAppView, this);
        ClickHelper.bindClick(privacyView, this);
        ClickHelper.bindClick(userAgreementView, this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_setting;
    }

    /**
     * Logout is the only request this screen issues, so any successful result leads to the logout
     * redirect after the base handling.
     */
    @Override
    public <T> void onDataLoaded(T data, boolean refresh) {
        super.onDataLoaded(data, refresh);
        LoginRedirector.getInstance().setStrategy(new LogoutRedirect()).redirect(this);
    }

    /**
     * Errors take the same redirect path, so a failed logout call still runs the logout redirect
     * rather than leaving the user here.
     */
    @Override
    public void onRequestError(BaseModel model) {
        super.onRequestError(model);
        LoginRedirector.getInstance().setStrategy(new LogoutRedirect()).redirect(this);
    }
}
