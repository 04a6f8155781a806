// Stand-in for Tencent IM SDK (imsdk): the callback of calls that answer a value.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T t);
}
