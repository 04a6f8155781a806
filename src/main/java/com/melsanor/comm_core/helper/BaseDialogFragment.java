/*
 * Wraps DialogFragment with a no-title style and a layout from getLayoutId. The dialog options
 * (gravity, outside-touch cancel, back cancel, width ratio, dimming) are saved to the instance
 * state and restored in onCreate, so they survive recreation. They are applied to the dialog and
 * its window in onStart, just before super.onStart. show skips a destroyed manager or an already
 * added fragment, and falls back to a state-loss commit when the normal show throws.
 */
package com.melsanor.comm_core.helper;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * <pre>
 *     desc   : 对dialogFragment进行封装
 * </pre>
 */

public abstract class BaseDialogFragment extends DialogFragment {

    public abstract int getLayoutId();

    protected Window window;

    /*dialog参数*/
    private int gravity = Gravity.CENTER;
    private boolean touchOutsideCancel = true;
    private boolean backCancelable = true;
    /**
     * -1 means the layout width is left unchanged; no setter in this class changes it.
     */
    private float widthRatio = -1f;
    private boolean dimBackground = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // The defaults stay in place on first creation; otherwise the values written by
        // onSaveInstanceState are read back under the same keys.
        if (null != savedInstanceState) {
            gravity = savedInstanceState.getInt("circle:baseGravity");
            touchOutsideCancel = savedInstanceState.getBoolean("circle:baseTouchOut");
            backCancelable = savedInstanceState.getBoolean("circle:baseCanceledBack");
            widthRatio = savedInstanceState.getFloat("circle:baseWidth");
            dimBackground = savedInstanceState.getBoolean("circle:baseDimEnabled");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("circle:baseGravity", gravity);
        outState.putBoolean("circle:baseTouchOut", touchOutsideCancel);
        outState.putBoolean("circle:baseCanceledBack", backCancelable);
        outState.putFloat("circle:baseWidth", widthRatio);
        outState.putBoolean("circle:baseDimEnabled", dimBackground);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onStart() {
        // The options are applied before super.onStart so the window is configured when the dialog
        // is shown.
        Dialog dialog = getDialog();
        if (null != dialog) {
            dialog.setCanceledOnTouchOutside(touchOutsideCancel);
            dialog.setCancelable(backCancelable);
            applyWindowParams(dialog);
        }
        super.onStart();
    }

    private void applyWindowParams(Dialog dialog) {
        window = dialog.getWindow();
        // The transparent background lets the inflated layout draw its own shape.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // With a ratio of 0.8 on a display 1080 pixels wide, the width becomes (int)(1080 * 0.8) =
        // 864.
        if (-1f != widthRatio) {
            layoutParams.width = (int) (metrics.widthPixels * widthRatio);
        }
        layoutParams.gravity = gravity;
        if (dimBackground) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(layoutParams);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // 判断状态
        if (manager.isDestroyed()) {
            return;
        }

        // An already added fragment is not added again.
        if (!isAdded()) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            boolean showSuccessful = true;
            try {
                super.show(ft, tag);
            } catch (Exception e) {
                Log.e("BaseDialogHelper", "show dialogfragment出错：" + e.getMessage());
                showSuccessful = false;
            }
            // If the regular show throws, for example after the state has been saved, the fragment
            // is added through a new transaction with commitAllowingStateLoss.
            // executePendingTransactions then runs that transaction at once.
            if (!showSuccessful) {
                FragmentTransaction ftv = manager.beginTransaction();
                ftv.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ftv.add(this, tag);
                ftv.commitAllowingStateLoss();
                manager.executePendingTransactions();
            }
        }
    }

    /**
     * Dialog显示的重心
     *
     * @param gravity Gravity
     */
    protected void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * 是否响应外部点击
     *
     * @param touchOutsideCancel 是否
     */
    protected void setTouchOutsideCancelable(boolean touchOutsideCancel) {
        this.touchOutsideCancel = touchOutsideCancel;
    }

    /**
     * 是否响应返回键
     *
     * @param backCancelable 是否
     */
    protected void setBackCancelable(boolean backCancelable) {
        this.backCancelable = backCancelable;
    }

}
