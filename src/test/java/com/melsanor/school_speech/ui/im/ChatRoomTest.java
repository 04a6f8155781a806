/*
 * Exercises the group chat room against a local ApiServer and the IM SDK. setUp starts the server
 * and handshakes with it. Each test logs a user in through GatewayCalls and fetches an im.sign
 * entity whose user signature, group and app id feed ChatRoomLauncher.enterChatRoom. joinAndSay
 * seeds other members and messages straight through TIMManager before the user under test logs in.
 * waitFor idles the main looper and sleeps in real time so background requests can finish.
 * tearDown logs out of chat and uninitialises TUIKit before stopping the server, so each test
 * starts IM afresh.
 */
package com.melsanor.school_speech.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import com.melsanor.school_common_lib.entity.LoginUserInfo;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity.ParamsBean;
import com.melsanor.school_common_lib.session.UserManager;
import com.melsanor.school_speech.GatewayCalls;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.entity.IMLoginEntity;
import com.melsanor.school_speech.post.SessionHelper;
import com.melsanor.school_speech.ui.my.OtherUserActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.ApiServer;

/** J22: the group chat room, from the home screen's chat bubble (ChatRoomLauncher) to the group info. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    /**
     * A new server per test, started in setUp and stopped in tearDown.
     */
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        server = new ApiServer().start();
        app = RuntimeEnvironment.getApplication();
        // Runs before any login, since every GatewayCalls request in the tests goes to this
        // server.
        GatewayCalls.handshake(server);
    }

    @After
    public void tearDown() {
        // Chat logout comes before TUIKit.unInit, and the server stops last so the logout can
        // still reach it.
        ChatRoomLauncher.logoutChat();
        TUIKit.unInit();
        server.stop();
        // Clears the base URL property so a later test class does not point at this stopped
        // server.
        System.clearProperty("school_speech.base_url");
    }

    @Test
    public void entersRoomSeesHistorySendsAndOpensGroupInfo() {
        // 25 messages in the room: it shows the newest 20 and pages the other 5 in
        joinAndSay("13800000002", 22);
        // 21 members (the seed's 3 and 18 who join): the group info pages them 20 at a time
        for (int i = 10; i <= 27; i++) joinAndSay("139000000" + i, 0);
        // The user under test logs in after the seeding users, so UserManager holds 13800000001
        // when enter reads the id.
        SessionHelper.onLoginSuccess(GatewayCalls.login(server, "13800000001", ""));
        // Fetched after all joins, so the group's member_num already counts the 18 joiners.
        IMLoginEntity sign = GatewayCalls.call("im.sign", ParamsBean.create());
        // the home label's count
        assertEquals("21", sign.group.member_num);

        // first tap initialises IM only; the next two log in, and the one while logging in is told to wait
        enter(sign);
        // The first tap only initialises IM, and the toast says so.
        assertEquals("正在初始化聊天室,请稍后~", ShadowToast.getTextOfLatestToast());
        enter(sign);
        enter(sign);
        idle();
        // The third tap arrives while the second is still logging in, and its wait toast is the
        // latest after idling.
        assertEquals("正在努力登录中，请稍等", ShadowToast.getTextOfLatestToast());
        ActivityController<ChatActivity> room = openRoom();
        ChatActivity chat = room.get();
        // The profile of member 1001 carries a custom college field, read as UTF-8 text.
        assertEquals("（计算机学院 2019级）", collegeOf("1001"));
        ChatLayout layout = chat.findViewById(R.id.chat_layout);
        MessageLayout messages = layout.getMessageLayout();
        // scrolled to the top, the room asks the server for the messages before its oldest one
        messages.scrollToPosition(0);
        // Row 0 must be laid out before the idle scroll state is delivered.
        waitFor(() -> messages.findViewHolderForAdapterPosition(0) != null);
        // The idle state is delivered directly. With row 0 showing, it loads the 5 older messages,
        // taking the count from 20 to 25.
        messages.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> messages.getAdapter().getItemCount() == 25);
        // After paging, position 0 holds the room's oldest message.
        assertEquals("大家好，我是计算机学院的小林", textAt(messages, 0));

        // find searches depth-first, so these are the first EditText and the first Button in the
        // chat layout's view tree.
        find(layout, EditText.class).setText("下课一起吃饭");
        find(layout, Button.class).performClick();
        // The sent message becomes row 25, the 26th.
        waitFor(() -> messages.getAdapter().getItemCount() == 26);
        assertEquals("下课一起吃饭", textAt(messages, 25));

        // a tap on another member's avatar opens that member's page
        messages.scrollToPosition(1);
        waitFor(() -> messages.findViewHolderForAdapterPosition(1) != null);
        ((ViewGroup) messages.findViewHolderForAdapterPosition(1).itemView).getChildAt(0).performClick();
        // Child 0 of the row is treated as the avatar, and row 1 belongs to member 1002.
        idle();
        assertEquals(1002, shadowOf(chat).getNextStartedActivity().getIntExtra("USERID", 0));

        // Title bar child 2 opens the group info; child 0, used later, closes the room.
        layout.getTitleBar().getChildAt(2).performClick();
        idle();
        Intent info = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatGroupInfoActivity.class.getName(), info.getComponent().getClassName());
        ChatGroupInfoActivity group = Robolectric.buildActivity(ChatGroupInfoActivity.class, info).setup().get();
        RecyclerView members = group.findViewById(R.id.rv_chat);
        // Members arrive 20 to a page.
        waitFor(() -> group.getMemberAdapter().getData().size() == 20);
        assertEquals("校园聊天室", ((TextView) group.findViewById(R.id.tv_chat_school_name)).getText().toString());
        // Position 20 lies past the 20 member rows, so scrolling there lays out the load-more
        // footer.
        members.scrollToPosition(20);
        waitFor(() -> group.findViewById(R.id.tv_footer_more) != null);
        group.findViewById(R.id.tv_footer_more).performClick();
        waitFor(() -> group.getMemberAdapter().getData().size() == 21);
        assertEquals("群聊成员（21）", ((TextView) group.findViewById(R.id.tv_chat_group)).getText().toString());
        // Once all 21 members are loaded, the footer is removed.
        assertEquals(0, group.getMemberAdapter().getFooterLayoutCount());

        // tapping oneself does nothing; another member opens OtherUserActivity with the member's id
        members.scrollToPosition(0);
        // Waiting for row 1 also ensures row 0 is laid out.
        waitFor(() -> members.findViewHolderForAdapterPosition(1) != null);
        members.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 is the user under test, so tapping it starts nothing.
        assertNull(shadowOf(group).getNextStartedActivity());
        members.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent user = shadowOf(group).getNextStartedActivity();
        assertEquals(OtherUserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(1002, user.getIntExtra("USERID", 0));

        // back from the room, then the bubble again: the message sent is the newest of the room's history
        layout.getTitleBar().getChildAt(0).performClick();
        // The back button finishes the activity; the controller then runs the rest of its
        // teardown.
        assertTrue(chat.isFinishing());
        room.pause().stop().destroy();
        enter(sign);
        MessageLayout reopened = ((ChatLayout) openRoom().get().findViewById(R.id.chat_layout)).getMessageLayout();
        // The reopened room shows the newest 20 messages, so the sent one is last, at position 19.
        assertEquals("下课一起吃饭", textAt(reopened, 19));
    }

    @Test
    public void roomDoesNotOpenOffline() {
        SessionHelper.onLoginSuccess(GatewayCalls.login(server, "13800000001", ""));
        IMLoginEntity sign = GatewayCalls.call("im.sign", ParamsBean.create());
        // A null active network makes the device offline before the tap.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        enter(sign);
        idle();
        assertEquals(app.getString(R.string.str_no_net_prompts), ShadowToast.getTextOfLatestToast());
        // Offline, no chat activity is started, only the toast.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The room ChatRoomLauncher opens, once its newest 20 messages and its member count show. */
    private ActivityController<ChatActivity> openRoom() {
        // peek waits without removing the intent, so getNextStartedActivity can still take it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ChatActivity> room = Robolectric.buildActivity(ChatActivity.class, started).setup();
        ChatLayout layout = room.get().findViewById(R.id.chat_layout);
        waitFor(() -> layout.getMessageLayout().getAdapter().getItemCount() == 20);
        // The title shows the group name with the member count of 21.
        waitFor(() -> layout.getTitleBar().getMiddleTitle().getText().toString().equals("校园聊天室(21)"));
        return room;
    }

    /** A user who signs in, joins the room through the IM service as the app does and says 消息4, 消息5, ... there. */
    private void joinAndSay(String mobile, int says) {
        // The nickname ends with the mobile number's last two digits: "13900000010" gives "同学10",
        // and "13800000002" gives "同学02".
        LoginUserInfo user = GatewayCalls.login(server, mobile, "同学" + mobile.substring(9));
        IMLoginEntity sign = GatewayCalls.call("im.sign", ParamsBean.create());
        Answers answers = new Answers();
        // IM is initialised with this sign's app id for each joining user, because the previous
        // user was logged out.
        TIMManager.getInstance().init(app, new TIMSdkConfig(Integer.parseInt(sign.app_id)));
        TIMManager.getInstance().login(user.getUser_info().getId() + "", sign.sign, answers);
        // Login success is the first answer.
        waitFor(() -> answers.count == 1);
        // The join request's success is the second answer.
        TIMGroupManager.getInstance().applyJoinGroup(sign.group.group_id, "", answers);
        waitFor(() -> answers.count == 2);
        TIMConversation room = TIMManager.getInstance().getConversation(TIMConversationType.Group, sign.group.group_id);
        // Texts start at 消息4, so with says set to 22 they run from 消息4 to 消息25.
        for (int i = 0; i < says; i++) {
            TIMTextElem text = new TIMTextElem();
            text.setText("消息" + (i + 4));
            TIMMessage msg = new TIMMessage();
            msg.addElement(text);
            room.sendMessage(msg, answers);
        }
        // The count is 2 + says because login and join each count once, plus one per sent message.
        waitFor(() -> answers.count == 2 + says);
        // Logs out so the next seeding user, or the user under test, logs in from a clean state.
        ChatRoomLauncher.logoutChat();
    }

    /** Counts the IM stand-in's answers; an error fails the test. */
    private static final class Answers implements TIMCallBack, TIMValueCallBack<TIMMessage> {
        int count;

        @Override
        public void onError(int code, String desc) {
            throw new AssertionError(code + " " + desc);
        }

        @Override
        public void onSuccess() {
            count++;
        }

        @Override
        public void onSuccess(TIMMessage sent) {
            count++;
        }
    }

    /**
     * Uses whoever UserManager currently holds as the chat user, with the sign's signature, group
     * and app id.
     */
    private void enter(IMLoginEntity sign) {
        ChatRoomLauncher.enterChatRoom(UserManager.getInstance().getUserInfo().getId() + "", sign.sign,
                sign.group.group_id, sign.group.name, Integer.parseInt(sign.app_id), 0);
    }

    /**
     * Requests one profile, idles once, and reads the first result. This expects the callback to
     * have run during that idle.
     */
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
        // The custom profile value comes back as bytes, decoded here as UTF-8.
        return new String(college, StandardCharsets.UTF_8);
    }

    private static String textAt(MessageLayout messages, int position) {
        messages.scrollToPosition(position);
        waitFor(() -> messages.findViewHolderForAdapterPosition(position) != null);
        ViewGroup row = (ViewGroup) messages.findViewHolderForAdapterPosition(position).itemView;
        // The text is taken as the second child of the row's second child, following the chat
        // row's view structure.
        return ((TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(1)).getText().toString();
    }

    private static <V extends View> V find(View view, Class<V> type) {
        // Returns the view itself when it matches, before searching its children in index order.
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
        // idleFor moves the paused main looper's clock 20 ms, so delayed tasks such as layout
        // frames come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Idles the main looper until done, for at most 20 seconds, while background requests finish. */
    private static void waitFor(BooleanSupplier done) {
        // The deadline uses wall-clock time because background requests run on real threads; the
        // sleep gives them time between idles.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails with "timed out" if the condition still does not hold at the deadline.
        assertTrue("timed out", done.getAsBoolean());
    }
}
