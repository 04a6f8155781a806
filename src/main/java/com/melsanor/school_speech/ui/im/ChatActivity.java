/*
 * Hosts a chat screen: it reads a serialized ChatInfo from the launching intent, puts a
 * ChatFragment built from the same extras into the empty_view container, then reacts to EventBus
 * events on the main thread. An EventBean asks the server for group chat history, using the last
 * message's sequence number as the cursor, and hands the returned messages back through the
 * event's own callback. A ChatInfo event logs a tracking event and opens the group info page. A
 * UserIconEvent opens another user's profile unless the tapped sender is the logged-in user.
 */
package com.melsanor.school_speech.ui.im;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.melsanor.school_common_lib.DefaultModelCallbacks;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_common_lib.session.UserManager;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.base.AppCommonActivity;
import com.melsanor.school_speech.post.EventTracker;
import com.melsanor.school_speech.ui.my.OtherUserActivity;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.event.EventBean;
import com.tencent.qcloud.tim.uikit.event.UserIconEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.ui.ChatFragment;
import com.tencent.qcloud.tim.uikit.ui.ChatMessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天界面，展示消息列表，发送消息等
 * 需要ChatInfo作为聊天信息源的实体
 */
public class ChatActivity extends AppCommonActivity {

	/**
	 * Set in initData from the "chatInfo" extra; its id becomes the group_id of each history
	 * request.
	 */
	public ChatInfo chatInfo;
	private ChatFragment chatFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setupImmersionBar();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData(View view, Bundle savedInstanceState) {
		super.initData(view, savedInstanceState);

		// getExtras() is not null-checked, so the activity must be started with an intent that
		// carries a "chatInfo" extra, as ChatRoomLauncher does.
		Bundle intentExtras = getIntent().getExtras();
		chatInfo = (ChatInfo) intentExtras.getSerializable("chatInfo");
		chatFragment = new ChatFragment();
		// The fragment gets the whole extras bundle, "chatInfo" included, and
		// commitAllowingStateLoss lets the transaction go through even after state has been saved.
		chatFragment.setArguments(intentExtras);

		//添加C2C单聊或者群聊界面chatFragment
		getFragmentManager().beginTransaction().replace(R.id.empty_view, chatFragment).commitAllowingStateLoss();

	}

	/**
	 * Sender ids gathered from the latest history page; the list is cleared at the start of each
	 * response.
	 */
	ArrayList<String> memberIds = new ArrayList<>();
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Object event) {
		if (event instanceof EventBean) {
			EventBean eventBean = (EventBean) event;
			// With no last message an empty msg_seq is sent; otherwise the number becomes its
			// decimal string, so 120 is sent as "120".
			String msgSeq = "";
			if (eventBean.getLastMessage()!=null){
				msgSeq = eventBean.getLastMessage().getMsg_seq()+"";
			}
			requestData(CommonParamsEntity.create().setMethod("im.group.chat-list").setParams(CommonParamsEntity.ParamsBean.create().setMsg_seq(msgSeq)
							.setGroup_id(chatInfo.getId())),
					new DefaultModelCallbacks<ChatMessageInfo>() {
						@Override
						public void onSuccess(ChatMessageInfo result) {
							handleMessages(result);
						}


						public void handleMessages(ChatMessageInfo result) {
							List<MessageInfo> messages = result.getMsg_list();
							// The messages go back to the UI kit through the EventBean's callback
							// before any profile lookup starts.
							eventBean.getCallBack().onSuccess(messages);
							memberIds.clear();
							for (MessageInfo message: messages){
								String memberId = message.getFromUser();
								memberIds.add(memberId);
								TIMFriendshipManager.getInstance().getUsersProfile(memberIds, false, new TIMValueCallBack() {

									@Override
									public void onSuccess(Object profiles) {
										handleProfiles((List<TIMUserProfile>)profiles);
									}

									public void handleProfiles(List<TIMUserProfile> profiles) {

									}

									@Override
									public void onError(int code, String desc) {
									}
								});
							}
						}
					});

		} else if (event instanceof ChatInfo) {
			// This local shadows the field, so the group id and name that are tracked come from
			// the event, not from the chat opened here.
			ChatInfo chatInfo = (ChatInfo) event;
			// extras is cleared first so only groupId and groupName are in it when the event is
			// logged.
			extras.clear();
			extras.put("groupId", chatInfo.getId()+"");
			extras.put("groupName", chatInfo.getChatName());
			EventTracker.logEventWithUser(Utils.getApp(), "group_member", extras );
			startPage(ChatGroupInfoActivity.class);
		} else if (event instanceof UserIconEvent) {
			String userId = ((UserIconEvent)event).getFromUser();
			// Tapping one's own avatar does nothing; any other sender id must be numeric, since
			// Integer.parseInt throws NumberFormatException otherwise.
			if (!UserManager.getInstance().getUserInfo().getId().toString().equals(userId)) {
				extras.put("USERID", Integer.parseInt(userId));
				openActivity(OtherUserActivity.class);
			}
		}


	}

	@Override
	public int getLayoutResId() {
		return R.layout.chat_activity;
	}


}
