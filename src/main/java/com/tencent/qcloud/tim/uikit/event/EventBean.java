/*
 * Plain holder that pairs a message count and a last message with a callback expecting a list of
 * messages. It only stores these values, and the package-private fields can also be read and
 * written directly within the package.
 */
package com.tencent.qcloud.tim.uikit.event;

import com.tencent.qcloud.tim.uikit.call.MyTIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

public class EventBean {

    public EventBean(int count, MessageInfo lastMessage, MyTIMValueCallBack<List<MessageInfo>> callBack) {
        this.count = count;
        this.lastMessage = lastMessage;
        this.callBack = callBack;
    }

    int count;
    MessageInfo lastMessage;
    MyTIMValueCallBack<List<MessageInfo>> callBack;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public MessageInfo getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(MessageInfo lastMessage) {
        this.lastMessage = lastMessage;
    }

    public MyTIMValueCallBack<List<MessageInfo>> getCallBack() {
        return callBack;
    }

    public void setCallBack(MyTIMValueCallBack<List<MessageInfo>> callBack) {
        this.callBack = callBack;
    }
}
