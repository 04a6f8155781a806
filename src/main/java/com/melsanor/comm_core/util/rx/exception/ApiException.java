package com.melsanor.comm_core.util.rx.exception;

/**
 * The error an observer of this package reports, wrapping what the stream failed with.
 */
public class ApiException extends Exception {

    public ApiException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public static ApiException from(Throwable e) {
        return e instanceof ApiException ? (ApiException) e : new ApiException(e);
    }
}
