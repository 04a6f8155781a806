/*
 * Login panel that signs in with a phone number plus a texted code, or verifies a phone number,
 * and also offers QQ, WeChat and Weibo login through ShareSDK. It inflates its layout, routes taps
 * to onClick and hands all network work to a LoginCallback, which the host must set before the
 * user interacts because no call checks it for null. Typing enables the send button, sending
 * switches to the code layout, and filling the code triggers login. The host drives the button
 * afterwards through setCountdown and refreshSendButton. The context must be an Activity because
 * the keyboard listener casts it.
 */
package com.melsanor.school_speech.ui.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.melsanor.comm_core.base.ClickContract;
import com.melsanor.comm_core.util.DimenUtils;
import com.melsanor.comm_core.util.click.ClickHelper;
import com.melsanor.comm_core.web.WebViewActivity;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.api.WebUrls;
import com.melsanor.school_speech.post.EventTracker;
import com.melsanor.school_weight_lib.SecurityCodeView;
import com.melsanor.school_weight_lib.XEditText;

import java.util.HashMap;

/*****************************************************************************
 * <p>
 * FileName: com.melsanor.school_speech.ui.login.view.LoginView
 * <p>
 * 登录界面
 ****************************************************************************/
public class LoginView extends RelativeLayout implements ClickContract.OnViewClickListener {
    /**
     * These four fields are filled from the platform's stored profile and the invite box during
     * third-party authorization, before loginThirdParty is called, so the host can read them
     * there.
     */
    public String userIcon;//第三方登录返回
    public String userGender;
    public String userName;
    public String inviteCode;
    private TextView phoneLabel;
    private TextView sendCodeButton;
    private XEditText phoneInput;
    private SecurityCodeView codeInput;
    private EditText inviteCodeInput;
    private LoginCallback callback;
    private View weixinView;
    private View qqView;
    private View weiboView;
    private View updatePhoneLayout;
    private View sendCodeLayout;
    private View userAgreementView;//用户协议
    private View privacyView;//隐私政策
    private RelativeLayout changeLayout;
    private Context context;
    private CheckBox agreeCheckBox;
    /**
     * Besides the title and visibility set in setLoginType, this picks the analytics event names
     * on send; values other than 1 or 2 log no event.
     */
    public int loginType; //登录类型 1:登录，2,认证手机
    /**
     * Remaining seconds supplied by the host; 0 lets any number request a code, while a nonzero
     * value sends again only if the number changed.
     */
    public Long countdown = 0L;
    public int modeLogin = 1;//登录模式
    public int modeThirdParty = 2;

    /**
     * Implemented by the host; this view always passes "1" as login_type to sendCode, for both
     * login and verification.
     */
    public interface LoginCallback {
        void sendCode(String login_type, String phoneNum);
        void login(String phoneNum, String code,String inviteCode);
        void loginThirdParty(String expires_in,String expires_time,String access_token,String refresh_token,String  type,String union_id,
                             String vendor_user_id);
        void showMessage(String msg);

        void showLoading();

        void hideLoading();
    }

    public LoginView(Context context) {
        super(context);
        initView(context);
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Any type other than 1 gets the verify-phone title and shows the tip. Type 2 also hides the
     * third-party row and the agreement row, while other values keep them.
     */
    public void setLoginType(int type) {
        this.loginType = type;
        TextView titleView = findViewById(R.id.tv_login_title);
        titleView.setText(type == 1 ? "登录" : "认证手机号");
        findViewById(R.id.tv_login_tip).setVisibility(type == 1 ? GONE : VISIBLE);
        findViewById(R.id.ll_login_third).setVisibility(type == 2 ? GONE : VISIBLE);
        findViewById(R.id.ll_login_xieyi).setVisibility(type == 2 ? GONE : VISIBLE);
    }

    /**
     * Runs from every constructor; listeners are bound last because they refer to the views looked
     * up here.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.login_custom, this);
        this.codeInput = findViewById(R.id.scv_login_code_input);//输入框界面
        this.phoneLabel = findViewById(R.id.tv_login_lable_phone);
        this.phoneInput = findViewById(R.id.tv_login_phone);
        this.sendCodeButton = findViewById(R.id.tv_login_send_code);
        sendCodeLayout = findViewById(R.id.ll_login_send_code);
        updatePhoneLayout = findViewById(R.id.ll_login_update_phone);
        this.changeLayout = findViewById(R.id.rl_login_change_layout);
        this.agreeCheckBox = findViewById(R.id.cb_login);
        this.weixinView = findViewById(R.id.iv_login_weixin);
        this.qqView = findViewById(R.id.iv_login_qq);
        this.weiboView = findViewById(R.id.iv_login_weibo);

        this.userAgreementView = findViewById(R.id.tv_login_user_xieyi);
        this.privacyView = findViewById(R.id.tv_login_user_private);
        inviteCodeInput = findViewById(R.id.tv_login_invite_code);//邀请码
        bindListeners();

    }

    public void bindListeners() {
        ClickHelper.bindClick(sendCodeButton, this);
        ClickHelper.bindClick(phoneLabel, this);
        ClickHelper.bindClick(weixinView, this);
        ClickHelper.bindClick(qqView, this);
        ClickHelper.bindClick(weiboView, this);

        ClickHelper.bindClick(privacyView, this);
        ClickHelper.bindClick(userAgreementView, this);
        ClickHelper.bindClick(agreeCheckBox, this);

        // When every code digit is filled, login uses the number shown in phoneLabel, which holds
        // the number the code was sent to, not whatever is now in the phone box.
        codeInput.setInputCompleteListener(new SecurityCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                callback.login(DimenUtils.getText(phoneLabel), codeInput.getEditContent(),inviteCodeInput.getText().toString());

            }

            @Override
            public void onInputStateChanged(boolean isInputComplete) {
            }
        });

        // Lifts the lower layout above the soft keyboard by making its bottom margin the keyboard
        // height; a height of 0 puts it back at the bottom.
        KeyboardUtils.registerSoftInputChangedListener((Activity) context, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) changeLayout.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//这个参数设置显示在底部
                params.bottomMargin = height;
                changeLayout.setLayoutParams(params);

            }
        });

        phoneInput.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length counts the characters in the box; fewer than 13 disables the send
                // button and greys it.
                if (s.length() >= 13) {
                    sendCodeButton.setTextColor(DimenUtils.getColor(R.color.white));
                    sendCodeButton.setBackgroundColor(DimenUtils.getColor(R.color.cl_F5365A));
                    sendCodeButton.setEnabled(true);
                } else {
                    sendCodeButton.setEnabled(false);
                    sendCodeButton.setTextColor(DimenUtils.getColor(R.color.cl_666666));
                    sendCodeButton.setBackgroundColor(DimenUtils.getColor(R.color.cl_E5E5E5));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == privacyView) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", "隐私政策");
            intent.putExtra("url", WebUrls.privacyUrl);
            context.startActivity(intent);
        } else if (v == userAgreementView) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", WebUrls.protocolUrl);
            context.startActivity(intent);
        } else if (v == sendCodeButton) {//发送验证码
            // The invite-code check allows an empty code or 4 or more characters and rejects 1 to
            // 3. Analytics are logged next, before the agreement and number checks, so a send that
            // is later rejected is still logged.
            String btnText = sendCodeButton.getText().toString();
            String code = inviteCodeInput.getText().toString();
            if (code.length() > 0 && code.length() < 4) {
                callback.showMessage("邀请码格式有误，请重新填写！");
                return;
            }

            // During a countdown the text reads like "重新发送(40s)", which matches neither label, so
            // no event is logged.
            if (btnText.equals("获取验证码")) {
                if (loginType == 1) {
                    EventTracker.logEvent(context, "verification_code");
                } else if (loginType == 2) {
                    EventTracker.logEvent(context, "third_party_code");
                }
            } else if (btnText.equals("重新发送")) {
                if (loginType == 1) {
                    EventTracker.logEvent(context, "resend_verification_code");
                } else if (loginType == 2) {
                    EventTracker.logEvent(context, "resend_third_party_code");
                }
            }

            if (!agreeCheckBox.isChecked()) {
                callback.showMessage("请先同意用户协议及隐私协议后再登录");
                return;
            }
            // The number must start with "1"; otherwise the send stops here and the layout is not
            // switched.
            if (!phoneInput.getTextEx().substring(0, 1).equals("1")) {
                callback.showMessage("手机号格式错误");
                return;
            }

            // Example: with countdown 40 and the same number already in phoneLabel, the code
            // layout reappears without a new request; a different number sends a new one. Either
            // way phoneLabel is updated and old digits are cleared.
            sendCodeLayout.setVisibility(View.GONE);
            updatePhoneLayout.setVisibility(View.VISIBLE);
            if (countdown == 0) {
                callback.sendCode("1", DimenUtils.getText(phoneInput));//发送验证码，登录与绑定逻辑一样
            } else {
                if (!phoneLabel.getText().toString().equals(phoneInput.getTextEx())) {
                    callback.sendCode("1", DimenUtils.getText(phoneInput));//发送验证码，登录与绑定逻辑一样
                }
            }

            phoneLabel.setText(phoneInput.getTextEx());
            codeInput.clearContent();
        } else if (v == phoneLabel) {
            codeInput.clearContent();
            sendCodeButton.setText("获取验证码");
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(DimenUtils.getColor(R.color.white));
            sendCodeButton.setBackgroundColor(DimenUtils.getColor(R.color.cl_F5365A));
            sendCodeLayout.setVisibility(View.VISIBLE);
            updatePhoneLayout.setVisibility(View.GONE);
        } else if (v == weixinView) {
            // Each platform is checked for its installed client first; without it a message is
            // shown and no authorization starts.
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            if (!wechat.isClientValid()) {
                callback.showMessage("微信未安装,请先安装微信");
                return;
            }
            loginWithPlatform(wechat);
        } else if (v == qqView) {
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            if (!qq.isClientValid()) {
                callback.showMessage("QQ未安装,请先安装QQ");
                return;
            }
            loginWithPlatform(qq);
        } else if (v == weiboView) {
            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            if (!weibo.isClientValid()) {
                callback.showMessage("微博未安装,请先安装微博");
                return;
            }
            loginWithPlatform(weibo);
        }

    }

    /**
     * Applies the same invite-code length rule as the send button, then clears any cached
     * authorization and shows loading before asking the platform for the user's profile. The
     * results arrive in the listener.
     */
    private void loginWithPlatform(final Platform loginPlatform) {
        if (loginPlatform == null) {
            return;
        }
        String code = inviteCodeInput.getText().toString();
        if (code.length() > 0 && code.length() < 4) {
            callback.showMessage("邀请码格式有误，请重新填写！");
            return;
        }

        loginPlatform.removeAccount(true);
        callback.showLoading();
        loginPlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // QQ maps to "2", WeChat to "1", and any other platform (here Weibo) to "3".
                String type = loginPlatform.getName().equals(QQ.NAME)?"2":loginPlatform.getName().equals(Wechat.NAME)?"1":"3";
                String vendor_user_id=platform.getDb().getUserId();
                String union_id=platform.getDb().get("unionid");
                long expires_in=platform.getDb().getExpiresIn();
                long expires_time=platform.getDb().getExpiresTime();
                String access_token=platform.getDb().getToken();
                String refresh_token=platform.getDb().get("refresh_token");
                // Only "m" is treated as male; every other value, including empty, becomes female.
                userGender =platform.getDb().getUserGender().equals("m")?"男":"女";
                userIcon =platform.getDb().getUserIcon();
                userName = platform.getDb().getUserName();
                inviteCode = inviteCodeInput.getText().toString();
                // The host call is posted so it runs on this view's UI thread. onComplete does not
                // hide loading, so the indicator stays until the host clears it.
                LoginView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.loginThirdParty(""+expires_in,""+expires_time,access_token,refresh_token,type,union_id,vendor_user_id);
                    }
                });
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                LoginView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.hideLoading();
                        loginPlatform.removeAccount(true);
                    }
                });

            }

            @Override
            public void onCancel(Platform platform, int action) {
                LoginView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.hideLoading();
                        callback.showMessage("取消授权");
                    }
                });
            }
        });
        loginPlatform.SSOSetting(false);
        loginPlatform.showUser(null);

    }

    /**
     * In the code layout the button becomes an enabled resend button; in phone entry it returns to
     * get-code, enabled only at 13 or more characters.
     */
    public void refreshSendButton() {
        if (updatePhoneLayout.getVisibility() == VISIBLE) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(DimenUtils.getColor(R.color.white));
            sendCodeButton.setBackgroundColor(DimenUtils.getColor(R.color.cl_F5365A));
            sendCodeButton.setText("重新发送");
        } else {
            sendCodeButton.setText("获取验证码");
            if (phoneInput.length() >= 13) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setTextColor(DimenUtils.getColor(R.color.white));
                sendCodeButton.setBackgroundColor(DimenUtils.getColor(R.color.cl_F5365A));
            } else {
                sendCodeButton.setEnabled(false);
                sendCodeButton.setTextColor(DimenUtils.getColor(R.color.cl_666666));
                sendCodeButton.setBackgroundColor(DimenUtils.getColor(R.color.cl_E5E5E5));
            }
        }
    }

    /**
     * Stores the value used by onClick's resend rule. Example: 42 while the code layout shows
     * gives a disabled "重新发送(42s)" button. In phone entry the button resets as in
     * refreshSendButton.
     */
    public void setCountdown(Long countdown) {
        this.countdown = countdown;
        if (updatePhoneLayout.getVisibility() == VISIBLE) {
            sendCodeButton.setText(String.format("重新发送(%ss)", countdown));
            sendCodeButton.setEnabled(false);
            sendCodeButton.setTextColor(DimenUtils.getColor(R.color.cl_666666));
            sendCodeButton.setBackgroundColor(DimenUtils.getColor(R.color.cl_E5E5E5));
        } else {
            sendCodeButton.setText("获取验证码");
            if (phoneInput.length() >= 13) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setTextColor(DimenUtils.getColor(R.color.white));
                sendCodeButton.setBackgroundColor(DimenUtils.getColor(R.color.cl_F5365A));
            } else {
                sendCodeButton.setEnabled(false);
                sendCodeButton.setTextColor(DimenUtils.getColor(R.color.cl_666666));
                sendCodeButton.setBackgroundColor(DimenUtils.getColor(R.color.cl_E5E5E5));
            }
        }
    }

    public void clearCode() {
        codeInput.clearContent();

    }

    /**
     * Must be set before any tap or code entry, since every listener here calls it directly.
     */
    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }
}
