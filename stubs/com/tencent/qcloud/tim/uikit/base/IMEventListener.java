// Stand-in for Tencent TUIKit: the IM events the kit hands on (new messages, group notices); override what is wanted.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

public abstract class IMEventListener {

    public void onNewMessages(List<TIMMessage> msgs) {
    }

    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
    }
}
