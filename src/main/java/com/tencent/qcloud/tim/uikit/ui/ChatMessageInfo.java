/*
 * Holds a message list in msg_list, which stays null until setMsg_list is called; the getter
 * returns that same list.
 */
package com.tencent.qcloud.tim.uikit.ui;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

public class ChatMessageInfo {

    private List<MessageInfo> msg_list;

    public List<MessageInfo> getMsg_list() {
        return msg_list;
    }

    public void setMsg_list(List<MessageInfo> msg_list) {
        this.msg_list = msg_list;
    }
}
