package com.melsanor.school_speech.entity;

/**
 * 聊天室登录信息（im.sign）：app_id 为 IM 的 SDKAppID，sign 为用户签名
 */
public class IMLoginEntity {

    public String app_id;
    public String sign;
    public HomeIndexEntity.GroupBaen group;
}
