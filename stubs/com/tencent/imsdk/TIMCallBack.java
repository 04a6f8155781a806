// Stand-in for Tencent IM SDK (imsdk): the callback of calls that answer no value.
package com.tencent.imsdk;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
