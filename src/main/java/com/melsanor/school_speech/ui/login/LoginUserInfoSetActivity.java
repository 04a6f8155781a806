/*
 * Collects a new user's nickname, sex, school and entrance year, plus an optional head image, and
 * saves them through the "user.modify-user" request. The head image is uploaded on its own as soon
 * as a photo is picked. The text fields are sent together by the submit button, which the four
 * text watchers enable only when the nickname has at least two characters and the other three
 * fields are non-empty. The school choice comes back from SchoolSelectActivity as a UserEvent on
 * the event bus, and a LoginTimeOut event on the same bus logs the user out. After a successful
 * submit the screen opens LoginLableActivity, closes itself and stores the returned profile in
 * AppPrefs and UserManager.
 */
package com.melsanor.school_speech.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.melsanor.comm_core.util.DimenUtils;
import com.melsanor.comm_core.util.ImageLoader;
import com.melsanor.comm_core.utils.PhotoSelectHelper;
import com.melsanor.comm_core.util.TextStyleUtil;
import com.melsanor.comm_core.util.click.ClickHelper;
import com.melsanor.school_common_lib.DefaultModelCallbacks;
import com.melsanor.school_common_lib.entity.LoginUserInfo;
import com.melsanor.school_common_lib.entity.UserInfo;
import com.melsanor.school_common_lib.entity.event.LoginTimeOut;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_common_lib.picker.AppHelper;
import com.melsanor.school_common_lib.picker.PickerHelper;
import com.melsanor.school_common_lib.session.AppPrefs;
import com.melsanor.school_common_lib.session.UserManager;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.base.AppCommonActivity;
import com.melsanor.school_speech.entity.event.UserEvent;
import com.melsanor.school_speech.post.EventTracker;
import com.melsanor.school_speech.post.SessionHelper;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录信息完善页面
 */

public class LoginUserInfoSetActivity extends AppCommonActivity {
    /**
     * Tappable row around the head image; a tap on it opens the photo picker.
     */
    private View headLayout;
    /**
     * Raw list of the options from the user_sex string array, filled in initData and handed to the
     * options picker.
     */
    private List sexList;
    /**
     * Created in initData; the activity-result and permission callbacks below forward to it, so
     * they rely on initData having run.
     */
    PhotoSelectHelper photoHelper;
    private TextView commitButton, sexText, schoolText, joinSchoolTimeText;
    private ImageView headImage;
    private EditText nicknameEdit;
    private View schoolLayout, sexLayout, headEditIcon, joinSchoolLayout;

    @Override
    public void onClick(View v) {
        // Sends the values as they stand in the four fields; the head image is not part of this
        // request because it was already uploaded when picked.
        if (v == commitButton) {
            requestData(CommonParamsEntity.create()
                    .setMethod("user.modify-user")
                    .setParams(CommonParamsEntity.ParamsBean
                            .create()
                            .setNick_name(nicknameEdit.getText().toString())
                            .setEntrance_at(joinSchoolTimeText.getText().toString())
                            .setUniversity(schoolText.getText().toString())
                            .setGender(DimenUtils.getText(sexText))),
                    new DefaultModelCallbacks() {
                        @Override
                        public void onSuccess(Object object) {
                            // The reply carries the saved profile; its user_info values replace
                            // the locally cached ones below.
                            LoginUserInfo loginUserInfo = (LoginUserInfo) object;
                            hideLoadingDialog();
                            // Moves on to the label step, and finish removes this screen from the
                            // back stack so Back does not return to it.
                            openActivity(LoginLableActivity.class);
                            finish();
                            // Step 1 is what initData later checks, through getLoginStep() !=
                            // 0, to show the saved head image on this screen.
                            AppPrefs.setLoginStep(1);
                            // Stores the server's is_user_info flag and refreshes the cached head
                            // URL, nickname and university name so later screens read the saved
                            // values.
                            AppPrefs.setUserInfoFlag(loginUserInfo.getUser_info().getIs_user_info());
                            UserManager.getInstance().updateHeadImgUrl(loginUserInfo.getUser_info().getHead_img_url());
                            UserManager.getInstance().updateNickname(loginUserInfo.getUser_info().getNickname());
                            UserManager.getInstance().updateUniversityName(loginUserInfo.getUser_info().getUniversity_name());

                        }
                    });

        } else if (v == headLayout) {
            // Focus is cleared on each row tap so the nickname field stops editing before a picker
            // or another screen opens.
            nicknameEdit.clearFocus();
            photoHelper.showPicker();
        } else if (v == sexLayout) {
            nicknameEdit.clearFocus();
            KeyboardUtils.hideSoftInput(nicknameEdit);
            // The chosen string goes straight into sexText, whose watcher then re-checks the
            // submit rule.
            PickerHelper.showOptionsPicker(this, sexList, new PickerHelper.StringCallback() {
                @Override
                public void onSelected(String sex) {
                    sexText.setText(sex);
                }
            });
        } else if (v == schoolLayout) {
            nicknameEdit.clearFocus();
            // When its intent has a non-empty "action" string, SchoolSelectActivity only posts the
            // picked name back as a UserEvent and does not save it. onEventMainThread then puts
            // the name in schoolText, and it is saved with the rest on submit.
            extras.put("action", "action");
            openActivity(SchoolSelectActivity.class);
        } else if (v == joinSchoolLayout) {
            nicknameEdit.clearFocus();
            // The picked year string is shown as it is and later sent as entrance_at; setting it
            // fires that field's watcher.
            PickerHelper.showYearPicker(this, new PickerHelper.StringCallback() {
                @Override
                public void onSelected(String time) {
                    joinSchoolTimeText.setText(time);
                }
            });
        }
    }


    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        headImage = findView(R.id.iv_login_head);
        headLayout = findView(R.id.rl_login_head);
        commitButton = findView(R.id.tv_login_commit);
        sexText = findView(R.id.tv_login_sex);
        nicknameEdit = findView(R.id.et_login_nickname);
        schoolLayout = findView(R.id.ll_login_school);
        sexLayout = findView(R.id.ll_login_sex);
        headEditIcon = findView(R.id.iv_login_head_edit);
        schoolText = findView(R.id.tv_login_school);
        joinSchoolLayout = findView(R.id.ll_login_join_school);
        joinSchoolTimeText = findView(R.id.tv_login_join_school_time);
    }

    @Override
    public void initData(View view, Bundle savedInstanceState) {
        sexList = Arrays.asList(DimenUtils.getStringArray(R.array.user_sex));
        // The button starts disabled with the grey gradient; the field watchers and the check at
        // the end of initListeners switch it.
        commitButton.setEnabled(false);
        nicknameEdit.clearFocus();
        TextStyleUtil.setCornerBackground(commitButton, DimenUtils.dp2px(24.0F), R.color.cl_4d999999, R.color.cl_999999, 2);
        photoHelper = new PhotoSelectHelper(this, new PhotoSelectHelper.Callback() {
            @Override
            public void onImageResult(boolean isOrigin, File file, Uri fileUri) {
                // The picked photo is uploaded right away, on its own, as a base64 string plus its
                // file extension, using the same user.modify-user method as submit.
                requestData(CommonParamsEntity.create()
                        .setMethod("user.modify-user")
                        .setParams(CommonParamsEntity.ParamsBean
                                .create()
                                .setExt(AppHelper.getImageExtension(file.getAbsolutePath()))
                                .setImg(AppHelper.readFileAsBase64(file.getAbsolutePath()))),
                        new DefaultModelCallbacks() {
                            @Override
                            public void onSuccess(Object object) {
                                // Only the success callback touches the view, so the image and
                                // edit icon change only after the server answers with the new URL.
                                LoginUserInfo loginUserInfo = (LoginUserInfo) object;
                                headEditIcon.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(headImage, loginUserInfo.getUser_info().getHead_img_url());
                                UserManager.getInstance().updateHeadImgUrl(loginUserInfo.getUser_info().getHead_img_url());
                            }
                        });
            }

            @Override
            public void onPermissionDenied(int type, List<String> permissions) {

            }
        });
        // Prefills the form from the cached profile; empty values are skipped, leaving whatever
        // the layout shows in that field.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            nicknameEdit.setText(userInfo.getNickname());
        }
        if (!TextUtils.isEmpty(userInfo.getEntrance_at())) {
            joinSchoolTimeText.setText(userInfo.getEntrance_at());
        }
        showSex(userInfo);
        if (!TextUtils.isEmpty(userInfo.getUniversity_name())) {
            schoolText.setText(userInfo.getUniversity_name());
        }
        // The cached head image is shown only when third_from is not "0" or a login step has been
        // saved, and then only if its URL is non-empty. Otherwise headImage and the edit icon's
        // visibility are left unchanged.
        if (!userInfo.getThird_from().equals("0") || AppPrefs.getLoginStep() != 0) {
            if (!TextUtils.isEmpty(userInfo.getHead_img_url())) {
                ImageLoader.loadImage(headImage, userInfo.getHead_img_url());
                headEditIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps the numeric gender to its label. 1 gives "男" and 2 gives "女"; any other value, such as
     * 0, leaves the field empty, which keeps submit disabled.
     */
    private void showSex(UserInfo userInfo) {
        sexText.setText(userInfo.getGender() == 1 ? "男" : (userInfo.getGender() == 2 ? "女" : ""));
    }

    @Override
    public void initListeners() {
        // All five views share onClick, which tells them apart by comparing the clicked view with
        // each field.
        ClickHelper.bindClick(commitButton, this);
        ClickHelper.bindClick(headLayout, this);
        ClickHelper.bindClick(schoolLayout, this);
        ClickHelper.bindClick(sexLayout, this);
        ClickHelper.bindClick(joinSchoolLayout, this);
        // The four watchers below apply one rule. Submit is enabled, with the red background, only
        // when the nickname has at least two characters and the year, sex and school texts are
        // non-empty; otherwise it gets the grey background and is disabled. For example, nickname
        // "A" with everything else filled stays grey, and typing a second letter turns it red.
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Here the nickname length is read from s, the new text, which matches
                // nicknameEdit's content when this callback runs.
                if (s.length() >= 2 && !TextUtils.isEmpty(joinSchoolTimeText.getText().toString()) && !TextUtils.isEmpty(sexText.getText().toString()) && !TextUtils.isEmpty(schoolText.getText().toString())) {
                    commitButton.setEnabled(true);
                    TextStyleUtil.setCornerBackground(commitButton, DimenUtils.dp2px(24.0F), R.color.cl_F5365A, R.color.cl_F5365A, 2);
                } else {
                    TextStyleUtil.setCornerBackground(commitButton, DimenUtils.dp2px(24.0F), R.color.cl_4d999999, R.color.cl_999999, 2);
                    commitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same rule, re-run when a picked sex is set.
        sexText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (nicknameEdit.getText().length() >= 2 && !TextUtils.isEmpty(joinSchoolTimeText.getText().toString()) && !TextUtils.isEmpty(sexText.getText().toString()) && !TextUtils.isEmpty(schoolText.getText().toString())) {
                    commitButton.setEnabled(true);
                    TextStyleUtil.setCornerBackground(commitButton, DimenUtils.dp2px(24.0F), R.color.cl_F5365A, R.color.cl_F5365A, 2);
                } else {
                    TextStyleUtil.setCornerBackground(commitButton, DimenUtils.dp2px(24.0F), R.color.cl_4d999999, R.color.cl_999999, 2);
                    commitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same rule, re-run when the school name arrives through onEventMainThread.
        schoolText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (nicknameEdit.getText().length() >= 2 && !TextUtils.isEmpty(joinSchoolTimeText.getText().toString()) && !TextUtils.isEmpty(sexText.getText().toString())&& !TextUtils.isEmpty(schoolText.getText().toString())) {
                    commitButton.setEnabled(true);
                    TextStyleUtil.setCornerBackground(commitButton, DimenUtils.dp2px(24.0F), R.color.cl_F5365A, R.color.cl_F5365A, 2);
                } else {
                    TextStyleUtil.setCornerBackground(commitButton, DimenUtils.dp2px(24.0F), R.color.cl_4d999999, R.color.cl_999999, 2);
                    commitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same rule, re-run when an entrance year is picked.
        joinSchoolTimeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (nicknameEdit.getText().length() >= 2 && !TextUtils.isEmpty(joinSchoolTimeText.getText().toString()) && !TextUtils.isEmpty(sexText.getText().toString())&& !TextUtils.isEmpty(schoolText.getText().toString())) {
                    commitButton.setEnabled(true);
                    TextStyleUtil.setCornerBackground(commitButton, DimenUtils.dp2px(24.0F), R.color.cl_F5365A, R.color.cl_F5365A, 2);
                } else {
                    TextStyleUtil.setCornerBackground(commitButton, DimenUtils.dp2px(24.0F), R.color.cl_4d999999, R.color.cl_999999, 2);
                    commitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Any text set before the watchers were attached fired no callback, so the same rule is
        // checked once here against the current values.
        if(!TextUtils.isEmpty(schoolText.getText().toString()) && !TextUtils.isEmpty(sexText.getText().toString())&& nicknameEdit.getText().length() >= 2&& !TextUtils.isEmpty(joinSchoolTimeText.getText().toString())) {
            commitButton.setEnabled(true);
            TextStyleUtil.setCornerBackground(commitButton, DimenUtils.dp2px(24.0F), R.color.cl_F5365A, R.color.cl_F5365A, 2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards camera and album results so PhotoSelectHelper can deliver onImageResult.
        photoHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        photoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // granted is read after the helper has handled this result, so the logged event
        // reflects the current answer.
        if (photoHelper.granted) {
            // Logging does not check requestCode, so every permission result that reaches this
            // screen records one of the two events.
            EventTracker.logEvent(this,"album_agree");
        } else {
            EventTracker.logEvent(this,"album_disagree");
        }
    }

    /**
     * Subscribes to any event type and runs on the main thread, so the view updates below are safe
     * to make here; types other than UserEvent and LoginTimeOut are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        if (event instanceof UserEvent) {
            UserEvent userEvent = (UserEvent) event;
            String value = userEvent.getValue();
            // Only the school key is handled; a UserEvent with another key changes nothing.
            // Setting schoolText fires its watcher, so submit may become enabled.
            if (userEvent.getKey().equals(UserEvent.school)) {
                schoolText.setText(value);
            }
        } else if (event instanceof LoginTimeOut) {
            // A login timeout clears the session, shows the timeout screen and closes this one.
            SessionHelper.onLogout();
            openActivity(LoginTimeOutActivity.class);
            finish();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login_user_info_set;
    }
}
