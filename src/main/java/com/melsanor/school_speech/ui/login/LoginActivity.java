/*
 * Drives login: LoginView collects input and calls back into sendCode, login or loginThirdParty,
 * and each of these sends one API request. The result decides where the user goes next. A
 * third-party result either logs in an account that is already bound or forwards its profile data
 * to the phone-binding screen. A code-login result stores the profile flags and opens the main
 * screen or the profile setup screens. A sent-code result starts a 60-second resend countdown,
 * whose subscription sits in the activity's disposables and is dropped when sendCode clears them
 * before a new request.
 */
package com.melsanor.school_speech.ui.login;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.melsanor.comm_core.net.BaseModel;
import com.melsanor.comm_core.util.rx.exception.ApiException;
import com.melsanor.comm_core.util.rx.observer.BaseObserver;
import com.melsanor.comm_core.util.rx.timer.RxCountdown;
import com.melsanor.school_common_lib.entity.LoginUserInfo;
import com.melsanor.school_common_lib.entity.UserInfo;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_common_lib.session.AppPrefs;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.base.AppCommonActivity;
import com.melsanor.school_speech.entity.CodeEntity;
import com.melsanor.school_speech.entity.ThirdInfo;
import com.melsanor.school_speech.post.SessionHelper;
import com.melsanor.school_speech.ui.MainActivity;
import com.melsanor.school_speech.ui.login.view.LoginView;

/**
 * Handles code login, third-party login and sending codes. Every request result arrives in
 * onDataLoaded and is told apart by its type.
 */
public class LoginActivity extends AppCommonActivity implements LoginView.LoginCallback {



    /**
     * Public so LoginBindPhoneActivity can switch its mode; it also holds the third-party
     * nickname, icon, gender and invite code that are read when forwarding to binding.
     */
    public LoginView loginView;



    @Override
    public int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews(View parentView, Bundle savedInstanceState) {
        loginView = findView(R.id.rl_login_custom_view);
        loginView.setCallback(this);
        loginView.setLoginType(loginView.modeLogin);


        // Closes every other activity so login is the only screen left in the back stack.
        ActivityUtils.finishOtherActivities(this.getClass());

    }

    @Override
    public <T> void onDataLoaded(T result, boolean refresh) {
        super.onDataLoaded(result, refresh);
        // The code input is cleared for every successful result, a sent-code result included.
        loginView.clearCode();
        if (result instanceof ThirdInfo) {
            //第三方登录
            UserInfo userInfo = ((ThirdInfo) result).getUser_info();
            String token = ((ThirdInfo) result).getToken();
            LoginUserInfo loginUserInfo = new LoginUserInfo();
            loginUserInfo.setUser_info(userInfo);
            loginUserInfo.setToken(token);
            // An is_third of 1 with user info present means the third-party account is already
            // linked, so the flags are saved, the session starts and routing follows. Any other
            // is_third value sends the user on to bind a phone number.
            if (((ThirdInfo) result).getThird_info().getIs_third()==1) {
                if (((ThirdInfo) result).getUser_info()!=null){

                    AppPrefs.setLabelFlag(loginUserInfo.user_info.getIs_label());
                    AppPrefs.setUserInfoFlag(loginUserInfo.user_info.getIs_user_info());
                    SessionHelper.onLoginSuccess(loginUserInfo);
                    finish();
                    // Both flags at 1 open the main screen. A missing profile (user info flag 0)
                    // is checked before missing labels, so a user with both flags at 0 fills in
                    // the profile first.
                    if (AppPrefs.getLabelFlag()==1&&AppPrefs.getUserInfoFlag()==1){
                        startPage(MainActivity.class);
                    }else if (AppPrefs.getUserInfoFlag()==0){
                        startPage(LoginUserInfoSetActivity.class);
                    }else if(AppPrefs.getLabelFlag()==0){
                        startPage(LoginLableActivity.class);
                    }


                }
            } else {
                // The values put in extras here are read back by LoginBindPhoneActivity from its
                // intent under the same keys.
                extras.put(LoginBindPhoneActivity.KEY_IMG, loginView.userIcon);
                extras.put(LoginBindPhoneActivity.KEY_NICK_NAME, loginView.userName);
                extras.put(LoginBindPhoneActivity.KEY_SEX, loginView.userGender);
                extras.put(LoginBindPhoneActivity.KEY_OPEN_ID, ((ThirdInfo) result).getThird_info().getOpen_id());
                extras.put(LoginBindPhoneActivity.KEY_THIRD, ((ThirdInfo) result).getThird_info().getThird_from());
                extras.put(LoginBindPhoneActivity.KEY_INVITE_CODE, loginView.inviteCode);
                openActivity(LoginBindPhoneActivity.class);
            }
        } else if (result instanceof LoginUserInfo) {
            //验证码登录
            AppPrefs.setLabelFlag(((LoginUserInfo) result).getUser_info().getIs_label());
            AppPrefs.setUserInfoFlag(((LoginUserInfo) result).getUser_info().getIs_user_info());
            SessionHelper.onLoginSuccess((LoginUserInfo) result);
            // Unlike the third-party path, any flag pair other than both 1 opens profile setup and
            // leaves this activity open.
            if (AppPrefs.getLabelFlag()==1&&AppPrefs.getUserInfoFlag()==1){
                finish();
                startPage(MainActivity.class);
            } else {
                startPage(LoginUserInfoSetActivity.class);

            }
        } else if (result instanceof CodeEntity) {
            //获取验证码
            try {
                showToast(((CodeEntity) result).getMsg());
            } catch (Exception e) {

            }
            // Each tick's value goes to the view to show the remaining wait; onComplete clears the
            // disposables, which drops the finished countdown, and restores the send button.
            addDisposable(RxCountdown.start(60L,
                    new BaseObserver<Long>() {

                        @Override
                        protected void onStart() {
                            super.onStart();

                        }

                        @Override
                        public void onResult(Long result) {
                            loginView.setCountdown(result);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            getDisposables().clear();
                            loginView.refreshSendButton();
                        }

                        @Override
                        public void onFailure(ApiException e) {

                        }
                    }));
        }
    }


    @Override
    public void onRequestError(BaseModel baseModel) {
        super.onRequestError(baseModel);
        // Only err 1 resets the code input and the countdown; other errors go no further than the
        // base handling.
        if (baseModel.err == 1) {
            if (loginView != null) {
                loginView.clearCode();
                loginView.countdown = 0L;
            }
        }
    }

    @Override
    public void sendCode(String type, String mobile) {
        // Clearing the disposables first stops any countdown still running, so two countdowns
        // never update the view at once.
        getDisposables().clear();
        requestData(true, CommonParamsEntity.create().setMethod("sms.send").setParams(CommonParamsEntity.ParamsBean.create().setType(type).setMobile(mobile)));
    }

    @Override
    public void login(String mobile, String captcha, String inviteCode) {
        requestData(true, CommonParamsEntity.create().setMethod("user.login").setParams(CommonParamsEntity.ParamsBean.create().setMobile(mobile).setInviteCode(inviteCode).setCaptcha(captcha)));

    }

    @Override
    public void loginThirdParty(String expires_in, String expires_time, String token, String refresh_token, String third_from, String union_id, String open_id) {
        requestData(true, CommonParamsEntity.create().setMethod("user.third").setParams(CommonParamsEntity.ParamsBean.create().setExpiresIn(expires_in).setExpires_time(expires_time).setToken(token).setRefresh_token(refresh_token).setThird_from(third_from).setUnion_id(union_id).setOpen_id(open_id)));
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time this screen comes to the front the stored session is dropped, so returning
        // here always starts from logged out.
        SessionHelper.onLogout();

    }


}
