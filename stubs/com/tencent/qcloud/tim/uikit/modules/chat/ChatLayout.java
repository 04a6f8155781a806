// Stand-in for Tencent TUIKit (as modified for this app): the chat panel: title bar, message list and a text input.
// History comes from the app: the panel posts an EventBean on EventBus with the oldest message it shows (none at
// first) and shows the older messages handed to the bean's callback. Messages sent and received in the
// conversation join the list as the IM service delivers them.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.call.MyTIMValueCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.event.EventBean;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChatLayout extends LinearLayout {

    private static final int PAGE = 20;

    private TitleBarLayout titleBar;
    private MessageLayout messageLayout;
    private EditText input;
    private final List<MessageInfo> messages = new ArrayList<>();
    private TIMConversation conversation;
    private boolean noMoreHistory;

    private final TIMMessageListener messageListener = msgs -> {
        for (TIMMessage msg : msgs) {
            if (msg.getConversation() == conversation) {
                messages.add(toMessageInfo(msg));
                conversation.setReadMessage(msg, null);
            }
        }
        messageLayout.getAdapter().notifyDataSetChanged();
        messageLayout.scrollToPosition(messages.size() - 1);
        return false;
    };

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initDefault() {
        removeAllViews();
        Context context = getContext();
        titleBar = new TitleBarLayout(context);
        messageLayout = new MessageLayout(context);
        messageLayout.setMessages(messages);
        messageLayout.setLoadMoreMessageHandler(() -> {
            if (!messages.isEmpty()) loadHistory(messages.get(0));
        });
        LinearLayout inputBar = new LinearLayout(context);
        input = new EditText(context);
        input.setHint("说点什么吧");
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> sendText());
        inputBar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        inputBar.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(inputBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setChatInfo(ChatInfo chatInfo) {
        titleBar.setTitle(chatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
        conversation = TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
        conversation.setReadMessage(null, null);
        TIMManager.getInstance().addMessageListener(messageListener);
        loadHistory(null);
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public void exitChat() {
        TIMManager.getInstance().removeMessageListener(messageListener);
    }

    private void loadHistory(MessageInfo oldest) {
        if (noMoreHistory) return;
        EventBus.getDefault().post(new EventBean(PAGE, oldest, new MyTIMValueCallBack<List<MessageInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<MessageInfo> older) {
                if (older == null || older.isEmpty()) {
                    noMoreHistory = true;
                    return;
                }
                messages.addAll(0, older);
                messageLayout.getAdapter().notifyDataSetChanged();
                messageLayout.scrollToPosition(oldest == null ? messages.size() - 1 : older.size());
            }
        }));
    }

    /**
     * Only plain text can be sent from this stub's input bar, while TUIKit's own chat input also
     * sends pictures, voice and other kinds of message.
     */
    private void sendText() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) return;
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(getContext(), "发送失败：" + desc, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                input.setText("");
            }
        });
    }

    private static MessageInfo toMessageInfo(TIMMessage msg) {
        MessageInfo info = new MessageInfo();
        info.setFromUser(msg.getSender());
        info.setSelf(msg.isSelf());
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < msg.getElementCount(); i++) {
            if (msg.getElement(i) instanceof TIMTextElem) text.append(((TIMTextElem) msg.getElement(i)).getText());
        }
        info.setExtra(text.toString());
        return info;
    }
}
