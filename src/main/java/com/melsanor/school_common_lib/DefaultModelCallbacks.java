/*
 * Default failure handling for model callbacks, where subclasses supply the success path. Both the
 * transport error path and the error response path log the problem and hide the loading dialog. A
 * 403 response becomes a LoginTimeOut event on the event bus instead of a toast. Any other error
 * response shows its message, but only if that message is non-empty.
 */
package com.melsanor.school_common_lib;

import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.melsanor.comm_core.helper.EventBusUtils;
import com.melsanor.comm_core.net.BaseModel;
import com.melsanor.comm_core.net.MVPModelCallbacks;
import com.melsanor.comm_core.weight.LoadingDialog;
import com.melsanor.school_common_lib.entity.event.LoginTimeOut;

public abstract class DefaultModelCallbacks<T> implements MVPModelCallbacks<T> {
    public DefaultModelCallbacks() {
    }

    @Override
    public void onError(Throwable t) {
        Log.e(" MVPModelSuccess", "onError: " + t.toString());

        LoadingDialog.hide(Utils.getApp());

    }

    @Override
    public void onException(BaseModel baseModel) {
        // 403 is the one code that posts LoginTimeOut; whoever listens for that event reacts to
        // it.
        if (baseModel.err == 403) {
            EventBusUtils.post(new LoginTimeOut());
        }
        // The err != 403 check keeps the toast away from the time-out case, so a 403 gets only the
        // event.
        if (!baseModel.getMsg().isEmpty() && baseModel.err != 403)
            ToastUtils.showShort(baseModel.getMsg());
        LoadingDialog.hide(Utils.getApp());
        Log.e(" MVPModelSuccess", "onException: " + baseModel.toString());
    }
}
