// Stand-in for Tencent TUIKit (as modified for this app): one message as the chat list shows it. Read by Gson from
// the app server's history (im.group.chat-list), so the field names are the server's; msg_seq is the server's
// sequence number, which pages older history.
package com.tencent.qcloud.tim.uikit.modules.message;

public class MessageInfo {

    private long msg_seq;
    private String fromUser;
    private String groupNameCard;
    private boolean self;
    private String extra;

    public long getMsg_seq() {
        return msg_seq;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getGroupNameCard() {
        return groupNameCard;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    /** The text of a text message. */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
