/*
 * Shows one conversation's chat panel, built from the ChatInfo passed in the "chatInfo" argument.
 * onCreateView inflates the layout, and initView wires up the panel, the title bar, the group
 * member count, click handlers and an IM event listener registered with TUIKit. Menu taps in group
 * chats and avatar taps are not handled here; they are posted on the event bus as the ChatInfo and
 * as a UserIconEvent. onPause stops audio playback, and onDestroy leaves the chat and unregisters
 * the listener.
 */
package com.tencent.qcloud.tim.uikit.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsanor.comm_core.helper.EventBusUtils;
import com.melsanor.school_common_lib.session.AppPrefs;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.event.UserIconEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

public class ChatFragment extends BaseFragment {

    private View mBaseView;
    private ChatLayout mChatLayout;
    private ChatInfo mChatInfo;
    private TitleBarLayout mTitleBar;
    private IMEventListener imEventListener;





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is used without a null check. With no "chatInfo", the fragment shows no
        // view, mChatLayout stays null and onDestroy skips exitChat.
        mChatInfo = (ChatInfo) getArguments().getSerializable("chatInfo");

        if (mChatInfo == null) {
            return null;
        }
        mBaseView = inflater.inflate(R.layout.chat_fragment, container, false);
        initView();
        return mBaseView;
    }
    private void initView() {
        // 从布局文件中获取聊天面板组件
        mChatLayout = mBaseView.findViewById(R.id.chat_layout);
        // 单聊组件的默认UI和交互初始化
        mChatLayout.initDefault();

        ChatLayoutHelper.customizeChatLayout(getActivity(), mChatLayout);

        mChatLayout.setChatInfo(mChatInfo);
        mTitleBar = mChatLayout.getTitleBar();

        // 自定义标题栏
        mTitleBar.setRightIcon(R.drawable.title_bar_menu);
        mTitleBar.setBackgroundResource(R.color.white);
        mTitleBar.setTitle(mChatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
        // The member count is fetched by the chat id for any conversation type; on error nothing
        // is set.
        TIMGroupManager.getInstance().getGroupMembers(mChatInfo.getId(), new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                mTitleBar.setMemberNum(timGroupMemberInfos.size());
            }
        });

        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().finish();

            }
        });
        mTitleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only group chats react, by posting the ChatInfo on the event bus; other
                // conversation types ignore the tap.
                if (mChatInfo.getType() == TIMConversationType.Group){
                    EventBusUtils.post(mChatInfo);
                }

            }
        });
        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onUserIconClick(View view, int position, MessageInfo info) {
                if (info == null) return;

                // Only the sender id travels with the event; a null message is ignored above.
                EventBusUtils.post(new UserIconEvent(info.getFromUser()));

            }

            @Override
            public void onMessageLongClick(View view, int position, MessageInfo info) {

            }
        });

        imEventListener = new IMEventListener() {
            @Override
            public void onGroupTipsEvent(TIMGroupTipsElem timGroupTipsElem) {
                super.onGroupTipsEvent(timGroupTipsElem);

                // The tip's group is matched against the stored group id from AppPrefs, not
                // against mChatInfo, before the title and count are refreshed.
                if ( timGroupTipsElem.getGroupId().equals(AppPrefs.getGroupId())) {
                    mTitleBar.setTitle(timGroupTipsElem.getGroupName(), ITitleBarLayout.POSITION.MIDDLE);
                    mTitleBar.setMemberNum(timGroupTipsElem.getMemberNum());
                }

            }
        };
        // Registered only when the view was built; onDestroy removes it.
        TUIKit.addIMEventListener(imEventListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 退出时候，停止语音播放
        AudioPlayer.getInstance().stopPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 没有会话信息时没有创建聊天面板
        if (mChatLayout != null) {
            mChatLayout.exitChat();
        }
        // 监听注销
        TUIKit.removeIMEventListener(imEventListener);
    }

}
