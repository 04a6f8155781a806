/*
 * Carries the sender id of a message whose avatar was tapped; ChatFragment posts it through
 * EventBusUtils.
 */
package com.tencent.qcloud.tim.uikit.event;

/**
 * 点击消息中用户头像的事件
 */

public class UserIconEvent {

    public UserIconEvent(String fromUser) {
        this.fromUser = fromUser;
    }

    String fromUser;



    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }



}
