/*
 * Shows and edits the signed-in user's profile. It first fills the views from the cached user in
 * UserManager, then asks the server for fresh data with user.user-info. Each result arriving in
 * onDataLoaded is drawn and saved to the local database. Avatar, gender and birthday are changed
 * here with user.modify-user requests. Nickname, school and signature open their own editing
 * screens with the current text as an extra, and the new values come back as UserEvent messages on
 * the main thread.
 */
package com.melsanor.school_speech.ui.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsanor.comm_core.util.DimenUtils;
import com.melsanor.comm_core.util.ImageLoader;
import com.melsanor.comm_core.utils.PhotoSelectHelper;
import com.melsanor.comm_core.util.click.ClickHelper;
import com.melsanor.school_common_lib.entity.LoginUserInfo;
import com.melsanor.school_common_lib.entity.UserInfo;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_common_lib.picker.AppHelper;
import com.melsanor.school_common_lib.picker.PickerHelper;
import com.melsanor.school_common_lib.session.UserManager;
import com.melsanor.school_common_lib.session.database.DatabaseManager;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.base.AppCommonActivity;
import com.melsanor.school_speech.entity.event.UserEvent;
import com.melsanor.school_speech.post.EventTracker;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyInfoActivity extends AppCommonActivity {
    private TextView schoolText;
    private TextView signText;
    private View nicknameLayout;
    private TextView nicknameText;
    private LinearLayout sexLayout;
    private TextView sexText;
    private LinearLayout birthdayLayout;
    private TextView birthdayText;
    private LinearLayout schoolLayout;
    private LinearLayout signLayout;
    private ImageView headImage;
    private View headLayout;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_info;
    }

    @Override
    public void initViews(View root, Bundle savedInstanceState) {
        headLayout = findViewById(R.id.rl_my_update_head);
        headImage = findViewById(R.id.iv_my_head);
        nicknameLayout = findViewById(R.id.ll_my_update_nickname);
        nicknameText = findViewById(R.id.tv_my_nickname);
        sexLayout = findViewById(R.id.ll_my_update_sex);
        sexText = findViewById(R.id.tv_my_sex);
        birthdayLayout = findViewById(R.id.ll_my_update_birthday);
        birthdayText = findViewById(R.id.tv_my_birthday);
        schoolLayout = findViewById(R.id.ll_my_update_school);
        schoolText = findViewById(R.id.tv_my_school);
        signLayout = findViewById(R.id.ll_my_update_sign);
        signText = findViewById(R.id.tv_my_sign);
    }

    @Override
    public void onPostInit() {
        // Cached data is shown first so the screen is filled before the network reply arrives.
        showUserInfo(UserManager.getInstance().getUserInfo());
        headImage.setImageResource(R.mipmap.ic_launcher);
        loadData(true);
    }

    @Override
    public void loadData(boolean refresh) {
        // The base call runs first; the user.user-info request always passes true as its first
        // argument, whatever refresh is.
        super.loadData(refresh);
        requestData(true, CommonParamsEntity.create()
                .setMethod("user.user-info")
                .setParams(CommonParamsEntity.ParamsBean.create()));
    }

    @Override
    public <T> void onDataLoaded(T result, boolean refresh) {
        super.onDataLoaded(result, refresh);
        // Every result delivered here, including replies to modify-user requests, is cast to
        // LoginUserInfo and its user_info redrawn.
        showUserInfo(((LoginUserInfo) result).user_info);
    }

    /**
     * Also saves the shown user through the UserInfo DAO, so both the cached data shown at
     * start-up and each server reply are written back.
     */
    private void showUserInfo(UserInfo userInfo) {
        nicknameText.setText(userInfo.getNickname());
        birthdayText.setText(userInfo.getBirthday());
        // Gender 1 shows the male label; every other value, including 0, shows the female label.
        sexText.setText(userInfo.getGender() == 1 ? "男" : "女");
        schoolText.setText(userInfo.getUniversity_name());
        signText.setText(userInfo.getSignature());
        ImageLoader.loadImage(headImage, userInfo.getHead_img_url());
        DatabaseManager.getInstance().getDaoSession().getUserInfoDao().save(userInfo);
    }

    @Override
    public void initListeners() {
        ClickHelper.bindClick(headLayout, this);
        ClickHelper.bindClick(nicknameLayout, this);
        ClickHelper.bindClick(sexLayout, this);
        ClickHelper.bindClick(birthdayLayout, this);
        ClickHelper.bindClick(schoolLayout, this);
        ClickHelper.bindClick(signLayout, this);
        // The picker is created here, not in initViews. onClick, onActivityResult and
        // onRequestPermissionsResult all use it, so they depend on initListeners having run.
        imagePicker = new PhotoSelectHelper(this, new PhotoSelectHelper.Callback() {
            @Override
            public void onImageResult(boolean isOrigin, File file, Uri uri) {
                // The chosen file is sent inline as its extension plus its content as a Base64
                // string, both read from the absolute path.
                requestData(true, CommonParamsEntity.create()
                        .setMethod("user.modify-user")
                        .setParams(CommonParamsEntity.ParamsBean.create()
                                .setExt(AppHelper.getImageExtension(file.getAbsolutePath()))
                                .setImg(AppHelper.readFileAsBase64(file.getAbsolutePath()))));
            }

            // Denial needs no handling here, because the permission outcome is logged in
            // onRequestPermissionsResult.
            @Override
            public void onPermissionDenied(int requestCode, List<String> deniedPermissionsList) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Text fields pass their current label to the next screen through extras before opening
        // it. Gender and birthday are edited in place with pickers.
        if (v == headLayout) {
            imagePicker.showPicker();
        } else if (nicknameLayout == v) {
            extras.put(MyUpDataNameActivity.EXTRA_NICK_NAME, nicknameText.getText().toString());
            openActivity(MyUpDataNameActivity.class);
        } else if (schoolLayout == v) {
            extras.put(MySchoolActivity.schoolNameKey, schoolText.getText().toString());
            openActivity(MySchoolActivity.class);
        } else if (signLayout == v) {
            extras.put(MySignActivity.EXTRA_SIGN, signText.getText().toString());
            openActivity(MySignActivity.class);
        } else if (sexLayout == v) {
            // The options come from the user_sex string array, and the chosen string itself is
            // sent as the gender value.
            PickerHelper.showOptionsPicker(this, Arrays.asList(DimenUtils.getStringArray(R.array.user_sex)), new PickerHelper.StringCallback() {
                @Override
                public void onSelected(String value) {
                    requestData(true, CommonParamsEntity.create()
                            .setMethod("user.modify-user")
                            .setParams(CommonParamsEntity.ParamsBean.create()
                                    .setGender(value)));
                }
            });
        } else if (birthdayLayout == v) {
            PickerHelper.showDatePicker(this, new PickerHelper.StringCallback() {
                @Override
                public void onSelected(String value) {
                    requestData(true, CommonParamsEntity.create()
                            .setMethod("user.modify-user")
                            .setParams(CommonParamsEntity.ParamsBean.create()
                                    .setBirthday(value)));
                }
            });
        }
    }

    PhotoSelectHelper imagePicker;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the picker can receive the image result of the request it started.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Logged after forwarding, so granted reflects the result just handled.
        if(imagePicker.granted){
            EventTracker.logEvent(this, "album_agree");
        }else {
            EventTracker.logEvent(this, "album_disagree");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent event) {
        String value = event.getValue();
        // Only the nickname, school and signature keys are handled; any other key, such as
        // college, leaves the screen unchanged.
        if (event.getKey().equals(UserEvent.nickName)){
            nicknameText.setText(value);
        }else if (event.getKey().equals(UserEvent.school)) {
            schoolText.setText(value);
        }else if (event.getKey().equals(UserEvent.sign)) {
            signText.setText(value);
        }
    }
}
