/*
 * Takes the user from a button tap into a group chat through the Tencent IM SDK. enterChatRoom
 * logs a tracking event, then checks the network, SDK initialization and login in that order. Each
 * missing step either stops with a toast or, for login, logs in first and continues on success.
 * joinGroup writes a college label into the user's custom IM profile, applies to join the group,
 * and on success posts false on EventBus and starts ChatActivity with a group ChatInfo. logoutChat
 * undoes login and initialization together.
 */
package com.melsanor.school_speech.ui.im;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ToastUtils;
import com.melsanor.comm_core.helper.EventBusUtils;
import com.melsanor.comm_core.util.DimenUtils;
import com.melsanor.school_common_lib.session.UserManager;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.post.EventTracker;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.HashMap;
import java.util.Map;

public class ChatRoomLauncher {

   /**
    * Static map shared by every call; enterChatRoom clears it each time, so only the current
    * group's id and name are logged.
    */
   static  Map chatParams = new HashMap<>();

    /**
     *
     * @param userId TIM用户名
     * @param userSig 用户签名
     * @param chatId   TIM群Id
     * @param groupName  群昵称
     * @param sdkAppId   sdkAppId
     * @param roomType  0：传播课堂自建群 1：学校班级群
     */
    public static void enterChatRoom(String userId, String userSig, String chatId, String groupName, int sdkAppId, int roomType){
         chatParams.clear();
        chatParams.put("groupId", chatId+"");
        chatParams.put("groupName", groupName);
        // Logged before any check, so a tap is tracked even when the network or the SDK later
        // stops the entry.
        if (roomType==0){
            EventTracker.logEventWithUser(Utils.getApp(), "chat_room_btn", chatParams);
        }else {
            EventTracker.logEventWithUser(Utils.getApp(), "chat_room_school", chatParams);
        }
        if(!DimenUtils.isNetworkConnected()){
            ToastUtils.showShort(R.string.str_no_net_prompts);
            return;
        }
        // When the SDK is not initialized yet, initialization starts and the method returns
        // without joining, so enterChatRoom has to be called again once initialization is done.
        if (!TIMManager.getInstance().isInited()){
            TUIKit.init(Utils.getApp(), sdkAppId, new ImInitConfig().build());
            ToastUtils.showShort("正在初始化聊天室,请稍后~");
            return;
        }
        // An empty login user means nobody is logged in. Login runs first and joinGroup runs only
        // from its success callback; error 7501 shows a wait prompt and other login errors stay
        // silent.
        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())){
            TUIKit.login(userId, userSig, new IUIKitCallBack(){
                @Override
                public void onSuccess(Object data) {
                    joinGroup(chatId, groupName);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    if(errCode == 7501){
                        ToastUtils.showShort("正在努力登录中，请稍等");
                    }
                }
            });
        }else {
            joinGroup(chatId, groupName);
        }
    }

    public static void joinGroup(final String chatId, final String groupName) {
        // Without cached user info nothing is modified or joined.
        if (UserManager.getInstance().getUserInfo()==null){
            return;
        }
        String collegeName = UserManager.getInstance().getUserInfo().getCollege();
        if (!TextUtils.isEmpty(collegeName)) {
            // College names longer than 6 characters are cut: a 9-character name keeps its first 6
            // characters plus "...".
            if (collegeName.length()>6){
                collegeName = collegeName.substring(0,6)+"...";
            }
        } else {
            collegeName = "";
        }
        String levelName = UserManager.getInstance().getUserInfo().getEntrance_at();
        // A non-empty entrance value X becomes "X级）", which already carries the closing bracket.
        if (!TextUtils.isEmpty(levelName)) {
             levelName += "级）";
        }
        String college = "";
        // The label is built from what is present: both parts give "（" + college + " " + "X级）",
        // college alone gives "（" + college + "）", level alone gives "（X级）", and with neither it
        // stays empty.
        if (!TextUtils.isEmpty(collegeName) && !TextUtils.isEmpty(levelName)){
            college = "（" + collegeName + " " + levelName;
        }else if (!TextUtils.isEmpty(collegeName)){
            college = "（" + collegeName + "）";
        }else if (!TextUtils.isEmpty(levelName)){
            college = "（" + levelName;
        }
        //修改个人信息
        HashMap<String, Object> profile = new HashMap<>();
//用于存储自定义的任意字段
        profile.put("Tag_Profile_Custom_college", college);
//调用修改接口
        TIMFriendshipManager.getInstance().modifySelfProfile(profile, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e("tag", "modifySelfProfile failed: " + code + " desc" + desc);
            }

            @Override
            public void onSuccess() {
                Log.e("tag", "modifySelfProfile success");
            }
        });
        // The profile update and the join request are sent one after the other without waiting, so
        // a failed profile update is only logged and never blocks entry.
        TIMGroupManager.getInstance().applyJoinGroup(chatId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // 9508 shows the no-network prompt; 10013 (already a member) counts as joined; other
                // join errors show their message.
                if(code == 9508)
                    ToastUtils.showShort(R.string.str_no_net_prompts);
                else if (code == 10013)
                    onSuccess();
                else
                    ToastUtils.showShort(desc);
            }

            @Override
            public void onSuccess() {
                EventBusUtils.post(false);
                startChatActivity(chatId, groupName);


            }
        });
    }

    /**
     * Builds a group-type ChatInfo that ChatActivity reads back from the "chatInfo" extra.
     * FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context, not
     * an activity.
     */
    private static void startChatActivity(final String chatId, final String groupName) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(TIMConversationType.Group);
        chatInfo.setId(chatId);
        chatInfo.setChatName(groupName);


        Intent intent = new Intent(Utils.getApp(), ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }

    public static void logoutChat(){
        // Runs only when someone is logged in. Logout passes no callback and the UI kit is
        // uninitialized at once, so a later enterChatRoom starts again from initialization.
        if (!TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            TIMManager.getInstance().logout(null);
            TUIKit.unInit();
        }
    }
}
