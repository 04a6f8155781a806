// Stand-in for Tencent IM SDK (imsdk): a conversation. A message sent is kept here, answered as sent and handed to
// every message listener; messages from others count as unread for a user until that user reads them.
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
        int error = manager.readyError();
        if (error == 0 && type == TIMConversationType.Group && !TIMGroupManager.getInstance().isMember(peer, self)) {
            error = TIMManager.ERR_NOT_GROUP_MEMBER;
        }
        if (error != 0) {
            TIMManager.fail(callBack, error);
        } else {
            msg.conversation = this;
            msg.sender = self;
            msg.seq = messages.size() + 1;
            msg.timestamp = System.currentTimeMillis() / 1000;
            messages.add(msg);
            TIMManager.post(() -> {
                callBack.onSuccess(msg);
                manager.deliver(Collections.singletonList(msg));
            });
        }
    }
}
