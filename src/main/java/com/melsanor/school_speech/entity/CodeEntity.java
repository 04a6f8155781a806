/*
 * Carries only the message string of an error response, through a getter and a setter.
 */
package com.melsanor.school_speech.entity;

/**
 * 错误码异常实体
 */

public class CodeEntity {

    // msg : 请按照指定的方式请求该接口
    String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
