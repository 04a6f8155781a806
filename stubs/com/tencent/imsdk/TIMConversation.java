// Stand-in for Tencent IM SDK (imsdk): a conversation (the app's are groups). A message sent goes to the IM service
// (TIMManager.request), which numbers it in the group's history; then it is kept here, answered as sent and handed to
// every message listener. Messages from others count as unread for a user until that user reads them.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMConversation {

    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private final Map<String, Integer> readUpTo = new HashMap<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public long getUnreadMessageNum() {
        String self = TIMManager.getInstance().getLoginUser();
        Integer read = readUpTo.get(self);
        long unread = 0;
        for (TIMMessage msg : messages.subList(read == null ? 0 : read, messages.size())) {
            if (!msg.getSender().equals(self)) unread++;
        }
        return unread;
    }

    public void setReadMessage(TIMMessage lastRead, TIMCallBack callBack) {
        readUpTo.put(TIMManager.getInstance().getLoginUser(), messages.size());
        if (callBack != null) TIMManager.post(callBack::onSuccess);
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        TIMManager manager = TIMManager.getInstance();
        String self = manager.getLoginUser();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < msg.getElementCount(); i++) {
            if (msg.getElement(i) instanceof TIMTextElem) text.append(((TIMTextElem) msg.getElement(i)).getText());
        }
        manager.request("send", peer, text.toString(), callBack::onError, data -> {
            msg.conversation = this;
            msg.sender = self;
            msg.seq = data.get("seq").getAsLong();
            msg.timestamp = data.get("time").getAsLong();
            messages.add(msg);
            callBack.onSuccess(msg);
            manager.deliver(Collections.singletonList(msg));
        });
    }
}
