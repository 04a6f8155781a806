/*
 * Generic callback that reports either an error code with its description or a typed result.
 */
package com.tencent.qcloud.tim.uikit.call;

public interface MyTIMValueCallBack<T> {

    void onError(int code, String desc);

    /**
     * 成功回调
     */
    void onSuccess(T data);
}
