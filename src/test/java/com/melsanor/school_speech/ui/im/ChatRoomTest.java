package com.melsanor.school_speech.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melsanor.school_common_lib.entity.params.CommonParamsEntity.ParamsBean;
import com.melsanor.school_common_lib.session.AppPrefs;
import com.melsanor.school_common_lib.session.UserManager;
import com.melsanor.school_speech.GatewayCalls;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.entity.IMLoginEntity;
import com.melsanor.school_speech.post.SessionHelper;
import com.melsanor.school_speech.post.SpeechRepository;
import com.melsanor.school_speech.ui.my.OtherUserActivity;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.subjects.PublishSubject;
import localserver.ApiServer;

/** J22: the group chat room, from the home screen's chat bubble (ChatRoomLauncher) to the group info. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        server = new ApiServer().start();
        System.setProperty("school_speech.base_url", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // requests show their loading dialog over the top activity
        Robolectric.buildActivity(Activity.class).setup();
        SessionHelper.resetSession();
        SpeechRepository.getInstance().initApp(PublishSubject.create());
        waitFor(() -> !AppPrefs.getPublicKey().isEmpty());
    }

    @After
    public void tearDown() {
        ChatRoomLauncher.logoutChat();
        TUIKit.unInit();
        server.stop();
        System.clearProperty("school_speech.base_url");
    }

    @Test
    public void entersRoomSeesHistorySendsAndOpensGroupInfo() {
        // 25 messages on the server: the room shows the newest 20 and pages the other 5 in
        for (int i = 4; i <= 25; i++) server.postGroupMessage(1002, "消息" + i);
        // 21 members: the group info pages them 20 at a time
        for (int i = 10; i <= 27; i++) GatewayCalls.login(server, "139000000" + i, "同学" + i);
        SessionHelper.onLoginSuccess(GatewayCalls.login(server, "13800000001", ""));
        IMLoginEntity sign = GatewayCalls.call("im.sign", ParamsBean.create());

        // first tap initialises IM only; the next two log in, and the one while logging in is told to wait
        enter(sign);
        assertEquals("正在初始化聊天室,请稍后~", ShadowToast.getTextOfLatestToast());
        enter(sign);
        enter(sign);
        idle();
        assertEquals("正在努力登录中，请稍等", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("（计算机学院 2019级）", collegeOf("1001"));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
        ChatLayout layout = chat.findViewById(R.id.chat_layout);
        MessageLayout messages = layout.getMessageLayout();
        waitFor(() -> messages.getAdapter().getItemCount() == 20);
        assertEquals("校园聊天室(1)", layout.getTitleBar().getMiddleTitle().getText().toString());
        // scrolled to the top, the room asks the server for the messages before its oldest one
        messages.scrollToPosition(0);
        waitFor(() -> messages.findViewHolderForAdapterPosition(0) != null);
        messages.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> messages.getAdapter().getItemCount() == 25);
        assertEquals("大家好，我是计算机学院的小林", textAt(messages, 0));

        find(layout, EditText.class).setText("下课一起吃饭");
        find(layout, Button.class).performClick();
        idle();
        assertEquals(26, messages.getAdapter().getItemCount());
        assertEquals("下课一起吃饭", textAt(messages, 25));

        // a tap on another member's avatar opens that member's page
        messages.scrollToPosition(1);
        waitFor(() -> messages.findViewHolderForAdapterPosition(1) != null);
        ((ViewGroup) messages.findViewHolderForAdapterPosition(1).itemView).getChildAt(0).performClick();
        idle();
        assertEquals(1002, shadowOf(chat).getNextStartedActivity().getIntExtra("USERID", 0));

        layout.getTitleBar().getChildAt(2).performClick();
        idle();
        Intent info = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatGroupInfoActivity.class.getName(), info.getComponent().getClassName());
        ChatGroupInfoActivity group = Robolectric.buildActivity(ChatGroupInfoActivity.class, info).setup().get();
        RecyclerView members = group.findViewById(R.id.rv_chat);
        waitFor(() -> group.getMemberAdapter().getData().size() == 20);
        assertEquals("校园聊天室", ((TextView) group.findViewById(R.id.tv_chat_school_name)).getText().toString());
        members.scrollToPosition(20);
        waitFor(() -> group.findViewById(R.id.tv_footer_more) != null);
        group.findViewById(R.id.tv_footer_more).performClick();
        waitFor(() -> group.getMemberAdapter().getData().size() == 21);
        assertEquals("群聊成员（21）", ((TextView) group.findViewById(R.id.tv_chat_group)).getText().toString());
        assertEquals(0, group.getMemberAdapter().getFooterLayoutCount());

        // tapping oneself does nothing; another member opens OtherUserActivity with the member's id
        members.scrollToPosition(0);
        waitFor(() -> members.findViewHolderForAdapterPosition(1) != null);
        members.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(shadowOf(group).getNextStartedActivity());
        members.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent user = shadowOf(group).getNextStartedActivity();
        assertEquals(OtherUserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(1002, user.getIntExtra("USERID", 0));
    }

    @Test
    public void roomDoesNotOpenOffline() {
        SessionHelper.onLoginSuccess(GatewayCalls.login(server, "13800000001", ""));
        IMLoginEntity sign = GatewayCalls.call("im.sign", ParamsBean.create());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        enter(sign);
        idle();
        assertEquals(app.getString(R.string.str_no_net_prompts), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void enter(IMLoginEntity sign) {
        ChatRoomLauncher.enterChatRoom(UserManager.getInstance().getUserInfo().getId() + "", sign.sign,
                sign.group.group_id, sign.group.name, Integer.parseInt(sign.app_id), 0);
    }

    private static String collegeOf(String user) {
        List<TIMUserProfile> profiles = new ArrayList<>();
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(user), false,
                new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> list) {
                        profiles.addAll(list);
                    }
                });
        idle();
        byte[] college = profiles.get(0).getCustomInfo().get("Tag_Profile_Custom_college");
        assertNotNull(college);
        return new String(college, StandardCharsets.UTF_8);
    }

    private static String textAt(MessageLayout messages, int position) {
        messages.scrollToPosition(position);
        waitFor(() -> messages.findViewHolderForAdapterPosition(position) != null);
        ViewGroup row = (ViewGroup) messages.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(1)).getText().toString();
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper's due tasks, with the clock moved on so that layout frames run too. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Idles the main looper until done, for at most 20 seconds, while background requests finish. */
    private static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
