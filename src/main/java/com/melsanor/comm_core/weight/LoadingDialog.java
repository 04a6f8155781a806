/*
 * Keeps at most one loading dialog through a static instance. display builds and shows a new
 * centered dialog with a transparent background, unless the given Activity is finishing or a
 * dialog is already showing. hide dismisses the dialog and clears the reference. A dialog that is
 * still referenced but no longer showing is simply replaced by the next display call.
 */
package com.melsanor.comm_core.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.melsanor.comm_core.R;

public class LoadingDialog extends Dialog {

    private static LoadingDialog instance;
    private boolean dimBehind = false;

    private LoadingDialog(Context context, boolean locked) {
        super(context);
        setContentView(R.layout.dialog_progressbar);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // dimBehind is still false here, because field initializers run before this
            // constructor body, so the dim flag is cleared.
            if (dimBehind) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            window.setAttributes(params);
        }

        // 是否点外部能取消 或 是否能按返回键取消
        if (locked) {
            // With locked false neither setter is called, so the dialog keeps its default cancel
            // behavior.
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }
    }

    /**
     * 显示加载对话框, 不可手动取消
     */
    public static void displayLocked(Context context) {
        display(context, true);
    }

    /**
     * 显示加载对话框
     *
     * @param locked true 点外部不能取消, false 点外部可以取消
     */
    public static void display(Context context, boolean locked) {

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        // A dialog already showing is kept, and the new locked value is ignored.
        if (instance != null && instance.isShowing()) {
            return;
        }

        instance = new LoadingDialog(context, locked);
        instance.show();
    }

    public static void hide(Context context) {

        try {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {

                if (instance != null && instance.isShowing()) {
                    instance.dismiss();
                }
                instance = null;
                return;
            }

            if (instance != null && instance.isShowing()) {

                // When the dialog's own context is a finishing Activity, only the reference is
                // dropped and dismiss is not called.
                if (instance.getContext() instanceof Activity) {

                    if (((Activity) instance.getContext()).isFinishing()) {
                        instance = null;
                        return;
                    }
                }

                instance.dismiss();
                instance = null;
            }
        } catch (Exception e) {

            // Any failure still clears the reference, so a later display call builds a fresh
            // dialog.
            e.printStackTrace();

            instance = null;
        }
    }
}
