package com.melsanor.comm_core.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * <pre>
 *     desc   : fragment基类
 * </pre>
 * Inflates getLayoutId() and, once the view exists, runs the hooks in BaseActivity's order:
 * config, views, data, listeners, then onPostInit.
 */
public abstract class BaseFragment extends Fragment implements BaseContract.ActivityHooks {

    /**
     * The host activity, set while the fragment is attached.
     */
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initConfig();
        initViews(view, savedInstanceState);
        initData(view, savedInstanceState);
        initListeners();
        onPostInit();
    }

    @Override
    public void initData(View rootView, Bundle savedInstanceState) {
    }

    @Override
    public void initListeners() {
    }

    /**
     * The fragment's view; only valid between onCreateView and onDestroyView.
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }
}
