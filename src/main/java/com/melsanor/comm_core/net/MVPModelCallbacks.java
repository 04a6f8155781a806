/*
 * Receives a request's outcome: data, a BaseModel exception, or an error.
 */
package com.melsanor.comm_core.net;

/**
 * <pre>
 *     desc   : 网络返回MVP类
 * </pre>
 */
public interface MVPModelCallbacks<T> {

    void onSuccess(T data);

    void onException(BaseModel baseModel);

    void onError(Throwable e);
}
