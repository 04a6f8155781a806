/*
 * Shows the user's entrance year, school and college, and routes edits for each. Entrance year and
 * college start from the cached user in UserManager; the school name comes from the intent extra.
 * The year is changed in place with a year picker and user.modify-user. The school is changed
 * through SchoolSelectActivity and the college through MyCollegeActivity. School and college
 * changes come back as UserEvent messages, while a LoginUserInfo reply updates the year.
 */
package com.melsanor.school_speech.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsanor.comm_core.util.click.ClickHelper;
import com.melsanor.school_common_lib.entity.LoginUserInfo;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_common_lib.picker.PickerHelper;
import com.melsanor.school_common_lib.session.UserManager;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.base.AppCommonActivity;
import com.melsanor.school_speech.entity.event.UserEvent;
import com.melsanor.school_speech.ui.login.SchoolSelectActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySchoolActivity extends AppCommonActivity {
    /**
     * MyInfoActivity fills this key with its shown school name before opening this screen.
     */
    public static String schoolNameKey = "school_name";

    private RelativeLayout joinDateLayout;
    private TextView joinDateText;
    private RelativeLayout schoolInfoLayout;
    private TextView schoolNameText;
    private RelativeLayout collegeInfoLayout;
    private TextView collegeNameText;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_school;
    }

    @Override
    public void initViews(View root, Bundle savedInstanceState) {
        joinDateLayout = findViewById(R.id.rl_my_school_join_date);
        joinDateText = findViewById(R.id.tv_my_school_join_date);
        schoolInfoLayout = findViewById(R.id.rl_my_school_info);
        schoolNameText = findViewById(R.id.tv_my_school_name);
        collegeInfoLayout = findViewById(R.id.rl_my_college_info);
        collegeNameText = findViewById(R.id.tv_my_college_name);
    }

    @Override
    public void onPostInit() {
        joinDateText.setText(UserManager.getInstance().getUserInfo().getEntrance_at());
        collegeNameText.setText(UserManager.getInstance().getUserInfo().getCollege());
        schoolNameText.setText(getIntent().getStringExtra(schoolNameKey));
    }

    @Override
    public void initListeners() {
        ClickHelper.bindClick(schoolInfoLayout, this);
        ClickHelper.bindClick(joinDateLayout, this);
        ClickHelper.bindClick(collegeInfoLayout, this);
    }

    @Override
    public void onClick(View v) {
        if (v == joinDateLayout){
            PickerHelper.showYearPicker(this, new PickerHelper.StringCallback() {
                @Override
                public void onSelected(String value) {
                    requestData(true, CommonParamsEntity.create()
                            .setMethod("user.modify-user")
                            .setParams(CommonParamsEntity.ParamsBean.create()
                                    .setEntrance_at(value)));
                }
            });
        }else if (v == schoolInfoLayout){
            // Opened without extras, unlike the college editor.
            startPage(SchoolSelectActivity.class);
        }else if (v == collegeInfoLayout){
            // The shown college is passed so MyCollegeActivity can pre-fill its input and skip the
            // request when nothing changes.
            extras.put(MyCollegeActivity.collegeExtraKey, collegeNameText.getText().toString());
            openActivity(MyCollegeActivity.class);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent event) {
        String value = event.getValue();
        // A school event only updates the label; unlike college, the cache is not touched here.
        if (event.getKey().equals(UserEvent.school)){
            schoolNameText.setText(value);
        }else if (event.getKey().equals(UserEvent.college)){
            collegeNameText.setText(value);
            // Besides the label, the cached user's college is updated so onPostInit shows it next
            // time.
            UserManager.getInstance().updateCollege(value);
        }
    }

    @Override
    public <T> void onDataLoaded(T result, boolean refresh) {
        super.onDataLoaded(result, refresh);
        // Results of other types are ignored. For the year request, the reply's entrance value
        // goes to both the cache and the label, so the label shows what the server stored rather
        // than the picked year.
        if (result instanceof LoginUserInfo){
            LoginUserInfo userInfo = (LoginUserInfo) result;
            UserManager.getInstance().updateEntranceAt(userInfo.user_info.getEntrance_at());
            joinDateText.setText(userInfo.user_info.getEntrance_at());
        }
    }

}
