/*
 * The common envelope of every API reply, read by Gson: an error code, a message and a typed
 * payload.
 */
package com.melsanor.comm_core.net;

/**
 * <pre>
 *     desc   : 接口返回的统一外壳 {err, msg, data}
 * </pre>
 */
public class BaseModel<T> {

    /**
     * Public so BaseObserver reads it directly; 0 means success there.
     */
    public int err;

    /**
     * Starts as an empty string, so a model built with the constructor has a non-null message
     * until setMsg replaces it.
     */
    private String msg = "";

    private T data;

    public BaseModel() {
    }

    public int getErr() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseModel{err=" + err + ", msg='" + msg + "', data=" + data + "}";
    }
}
