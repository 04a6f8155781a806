package com.tencent.qcloud.tim.uikit.ui;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

/**
 * The app's look of the chat panel: the default avatar and the bubbles of others' and the own messages.
 */
public class ChatLayoutHelper {

    public static void customizeChatLayout(Activity activity, ChatLayout chatLayout) {
        MessageLayout messageLayout = chatLayout.getMessageLayout();
        messageLayout.setAvatar(R.drawable.ic_chat_default_head);
        messageLayout.setLeftBubble(ContextCompat.getDrawable(activity, R.drawable.chat_bubble_left));
        messageLayout.setRightBubble(ContextCompat.getDrawable(activity, R.drawable.chat_bubble_right));
    }
}
