/*
 * Lists schools from the "school.list" request and lets the user narrow the list by name and pick
 * one. The full server list is kept in schoolList, and a shared filteredList holds the current
 * matches, rebuilt on each text change or search key press. If the intent has a non-empty "action"
 * extra, a pick is posted back by name as a UserEvent. Otherwise the pick is first saved with
 * "user.modify-user", and onDataLoaded then posts the server's stored university name and closes
 * the screen.
 */
package com.melsanor.school_speech.ui.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsanor.comm_core.helper.EventBusUtils;
import com.melsanor.comm_core.util.TextStyleUtil;
import com.melsanor.comm_core.util.click.ClickHelper;
import com.melsanor.school_common_lib.entity.LoginUserInfo;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.base.AppCommonActivity;
import com.melsanor.school_speech.entity.SchoolListEntity;
import com.melsanor.school_speech.entity.event.UserEvent;
import com.melsanor.school_speech.ui.login.adapter.SchoolSelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校选择
 */
public class SchoolSelectActivity extends AppCommonActivity {

    private EditText searchEdit;
    private View cancelView;
    /**
     * Full list from the last school.list reply; it is null until that reply arrives, so both
     * search listeners do nothing before then.
     */
    private List<SchoolListEntity.SchoolBean> schoolList;
    /**
     * Reused for every search: cleared, refilled, then handed to showListData.
     */
    private List<SchoolListEntity.SchoolBean> filteredList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            // Clearing the text also runs the watcher's empty branch, which shows the full list
            // and hides this view as well.
            cancelView.setVisibility(View.GONE);
            searchEdit.setText("");
            showListData(schoolList, -1, true);
            KeyboardUtils.hideSoftInput(this);
        }
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        searchEdit = findViewById(R.id.et_search_school);
        cancelView = findViewById(R.id.tv_search_cancel);
        TextStyleUtil.applyShape(searchEdit, 4, R.color.white);
    }

    @Override
    public void initData(View view, Bundle savedInstanceState) {
        super.initData(view, savedInstanceState);
        loadData(true);
    }

    @Override
    public void loadData(boolean refresh) {
        super.loadData(refresh);
        // The request has no parameters, so the whole school list is fetched; the result comes
        // back in onDataLoaded.
        requestData(refresh, CommonParamsEntity.create()
                .setMethod("school.list")
                .setParams(CommonParamsEntity.ParamsBean.create()));
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        return new SchoolSelectAdapter();
    }

    @Override
    public <T>void onDataLoaded(T entity, boolean isRefresh) {
        super.onDataLoaded(entity, isRefresh);
        // Two kinds of reply arrive here: the school list from loadData, and the saved profile
        // from the user.modify-user request in onItemClicked.
        if (entity instanceof SchoolListEntity) {
            showEmptyState(getString(R.string.str_no_school), "", R.drawable.ic_state_no_school);
            schoolList = ((SchoolListEntity) entity).getSchool();
            showListData(schoolList, -1, isRefresh);
        } else if (entity instanceof LoginUserInfo) {
            LoginUserInfo loginUserInfo = (LoginUserInfo) entity;
            // Posts the name the server stored, not the tapped one, so the caller shows what was
            // actually saved.
            EventBusUtils.post(new UserEvent(UserEvent.school, loginUserInfo.user_info.getUniversity_name()));
            finish();
        }
    }

    @Override
    public void onItemClicked(Object item) {
        super.onItemClicked(item);
        SchoolListEntity.SchoolBean school = (SchoolListEntity.SchoolBean) item;
        // A non-empty "action" extra means the caller saves the school itself, so only the name is
        // posted back. Otherwise the server is updated first, and the reply is handled in
        // onDataLoaded.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("action"))) {
            EventBusUtils.post(new UserEvent(UserEvent.school, school.getName()));
            finish();
        } else {
            requestData(true, CommonParamsEntity.create()
                    .setMethod("user.modify-user")
                    .setParams(CommonParamsEntity.ParamsBean.create()
                            .setUniversity(school.getName())));
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the key even before the list has loaded.
                if (schoolList == null) {
                    return true;
                }
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filteredList.clear();
                    for (int i = 0; i < schoolList.size(); i++) {
                        // Matching is a case-sensitive substring test on the name. The query
                        // "Tech" keeps "Tech University" and "North Tech" but drops "tech
                        // college".
                        if (schoolList.get(i).getName().contains(searchEdit.getText().toString())) {
                            filteredList.add(schoolList.get(i));
                        }
                    }
                    showListData(filteredList, -1, true);
                    KeyboardUtils.hideSoftInput(searchEdit);
                    return true;
                }
                // Other editor actions are left to the default handling.
                return false;
            }
        });
        ClickHelper.bindClick(cancelView, this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (schoolList == null) return;
                // Any non-empty text filters at once and shows the cancel view; emptying the field
                // restores the full list.
                if (s.length() > 0) {
                    cancelView.setVisibility(View.VISIBLE);
                    filteredList.clear();
                    for (int i = 0; i < schoolList.size(); i++) {
                        if (schoolList.get(i).getName().contains(searchEdit.getText().toString())) {
                            filteredList.add(schoolList.get(i));
                        }
                    }
                    showListData(filteredList, -1, true);
                } else {
                    showListData(schoolList, -1, true);
                    cancelView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each new touch hides the keyboard, and the event is still dispatched normally, so taps
        // on the list keep working.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtils.hideSoftInput(searchEdit);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_school_select;
    }
}
