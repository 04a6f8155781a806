// Stand-in for Tencent IM SDK (imsdk): told of each new message of any conversation.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {

    boolean onNewMessages(List<TIMMessage> msgs);
}
