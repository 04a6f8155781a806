/*
 * Base activity that locks the screen to portrait, inflates the layout from getLayoutId, and then
 * calls the hooks in a fixed order: initConfig, initViews, initData, initListeners, onPostInit.
 */
package com.melsanor.comm_core.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * <pre>
 *     desc   : activity基类
 * </pre>
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseContract.ActivityHooks {

    private View rootView;
    protected LayoutInflater inflater;

    /**
     * The result is cast to whatever type the caller assigns it to. It searches rootView, so it
     * only works between onCreate and onDestroy.
     */
    @SuppressWarnings("unchecked")
    public final <VIEW extends View> VIEW findView(int viewId) {
        return (VIEW) rootView.findViewById(viewId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /*设置页面默认竖直显示*/
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // super.onCreate installs the compat view factory, so it runs before the layout is inflated.
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
        rootView = inflater.inflate(getLayoutId(), null);
        setContentView(rootView);
        initConfig();
        initViews(rootView, savedInstanceState);
        initData(rootView, savedInstanceState);
        initListeners();
        onPostInit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This drops the references to the inflated tree so they can be released.
        rootView = null;
        inflater = null;
    }
}
