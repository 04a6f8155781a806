// Stand-in for Huawei HMS's ApiException (com.huawei.hms.common): the checked failure of an HMS call.
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
