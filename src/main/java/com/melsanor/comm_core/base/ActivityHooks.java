package com.melsanor.comm_core.base;

import android.os.Bundle;
import android.view.View;

/**
 * <pre>
 *     desc   : {@link BaseActivity} hook函数
 * </pre>
 */
public interface ActivityHooks {


    /**
     * BaseActivity.onCreate inflates this layout before it calls any other hook.
     */
    int getLayoutId();

    void initViews(View rootView, Bundle savedInstanceState);

    void initData(View rootView, Bundle savedInstanceState);

    void initConfig();

    void initListeners();

    void onPostInit();
}
