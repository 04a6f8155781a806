package com.melsanor.comm_core.base;

import android.os.Bundle;
import android.view.View;

/**
 * The contracts of the base screens.
 */
public interface BaseContract {

    /**
     * <pre>
     *     desc   : {@link BaseActivity} hook函数
     * </pre>
     */
    interface ActivityHooks extends ClickContract.OnViewClickListener {


        /**
         * BaseActivity.onCreate inflates this layout before it calls any other hook.
         */
        int getLayoutId();

        void initViews(View rootView, Bundle savedInstanceState);

        void initData(View rootView, Bundle savedInstanceState);

        void initConfig();

        void initListeners();

        void onPostInit();

        /**
         * Clicks on the views a screen binds with ClickHelper.bindClick(view, this).
         */
        @Override
        void onClick(View v);
    }
}
