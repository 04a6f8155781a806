/*
 * Lets a user pick interest labels from a three-column grid and submit them. The label list is
 * requested once setup finishes, and each tap toggles a label's id in the adapter's selection. The
 * next button looks active only while at least three labels are chosen. Submitting sends the
 * selected ids as a JSON array. On the reply the screen either ends onboarding, by setting the
 * label flag and opening the main screen with every other activity closed, or just closes when it
 * was started with an "action" extra.
 */
package com.melsanor.school_speech.ui.login;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.melsanor.comm_core.util.DimenUtils;
import com.melsanor.comm_core.util.TextStyleUtil;
import com.melsanor.comm_core.util.click.ClickHelper;
import com.melsanor.school_common_lib.entity.params.CommonEntity;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_common_lib.session.AppPrefs;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.base.AppCommonActivity;
import com.melsanor.school_speech.entity.LableEntity;
import com.melsanor.school_speech.ui.MainActivity;
import com.melsanor.school_speech.ui.login.adapter.LoginLableAdapter;

public class LoginLableActivity extends AppCommonActivity {

    /**
     * The "action" extra: empty or absent leads to the onboarding path after submitting, and any
     * other value only finishes the screen.
     */
    private String action;

    private TextView nextButton;

    @Override
    public void onClick(View v) {
        if (v == nextButton){
            // With fewer than three selected ids the tap is ignored and no message is shown.
            if (((LoginLableAdapter)adapter).selectedLabelIds.size() < 3){
                return;
            }

            // The ids are stored as strings, so picks with ids 4, 7 and 9 are sent as
            // ["4","7","9"].
            String selectedIds = new Gson().toJson(((LoginLableAdapter)adapter).selectedLabelIds);
            requestData(true, CommonParamsEntity.create().setMethod("label.submit").setParams(CommonParamsEntity.ParamsBean.create().setIds(selectedIds)));
        }
    }

    @Override
    public void initViews(View parentView, Bundle savedInstanceState) {
        super.initViews(parentView, savedInstanceState);

        nextButton = findViewById(R.id.tv_login_next);
    }

    @Override
    public void initData(View parentView, Bundle savedInstanceState) {
        super.initData(parentView, savedInstanceState);

        action = getIntent().getStringExtra("action");

        // Without an action the button starts grey; with an action it starts in the active color
        // before any label is picked.
        if (TextUtils.isEmpty(action)) {
            TextStyleUtil.setCornerBackground(nextButton, DimenUtils.dp2px(24.0F), R.color.cl_4d999999, R.color.cl_999999, 2);
        } else {
            TextStyleUtil.setCornerBackground(nextButton, DimenUtils.dp2px(24.0F), R.color.cl_F5365A, R.color.cl_F5365A, 2);
        }
    }

    @Override
    public void onPostInit() {
        loadData(true);
    }

    @Override
    public void loadData(boolean refresh) {
        super.loadData(refresh);
        requestData(true, CommonParamsEntity.create().setMethod("label.list").setParams(CommonParamsEntity.ParamsBean.create()));
    }

    @Override
    public <T> void onDataLoaded(T result, boolean refresh) {
        super.onDataLoaded(result, refresh);
        // A LableEntity is the label list, shown as one full page with load-more turned off; a
        // CommonEntity is the reply to label.submit.
        if (result instanceof LableEntity){
            showListData(((LableEntity)result).getLabel_list(), -1, true);
            adapter.setEnableLoadMore(false);
        } else if (result instanceof CommonEntity){
            if (TextUtils.isEmpty(action)){
                AppPrefs.setLabelFlag(1);
                // All activities are closed before MainActivity starts, so going back does not
                // return to the login flow.
                ActivityUtils.finishAllActivities();
                startPage(MainActivity.class);
            } else {
                finish();
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login_lable;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(this, 3);
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        return new LoginLableAdapter();
    }

    @Override
    public void initListeners() {
        ClickHelper.bindClick(nextButton, this);

        ((LoginLableAdapter)adapter).setOnLabelClickListener(new LoginLableAdapter.OnLabelClickListener() {
            @Override
            public void onLabelClick(LableEntity.LabelListBean item, ImageView ivIcon) {
                // Ids are compared as strings, matching how they are stored and submitted; the
                // icon is swapped in place without rebinding the row.
                if (((LoginLableAdapter)adapter).selectedLabelIds.contains(item.getId()+"")){
                    ((LoginLableAdapter)adapter).selectedLabelIds.remove(item.getId()+"");
                    ivIcon.setImageResource(R.drawable.ic_login_lable_unselect);
                } else {
                    ((LoginLableAdapter)adapter).selectedLabelIds.add(item.getId()+"");
                    ivIcon.setImageResource(R.drawable.ic_login_lable_select);
                }
                // Restyling after every toggle keeps the button in step with the three-label
                // minimum that onClick checks.
                if (((LoginLableAdapter)adapter).selectedLabelIds.size() >= 3){
                    TextStyleUtil.setCornerBackground(nextButton, DimenUtils.dp2px(24.0F), R.color.cl_F5365A, R.color.cl_F5365A, 2);
                } else {
                    TextStyleUtil.setCornerBackground(nextButton, DimenUtils.dp2px(24.0F), R.color.cl_4d999999, R.color.cl_999999, 2);
                }
            }
        });
    }
}
