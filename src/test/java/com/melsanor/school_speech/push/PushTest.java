/*
 * Exercises push handling after a handshake with the shared server. The tests check the
 * registration ID in the DEVICE header, the screen each opened-notification broadcast starts, and
 * the badge count. open sends the tap broadcast, runs the looper and returns the next started
 * activity. It skips intents whose class name ends in PushService and returns null when nothing
 * starts. Each call to open consumes what it returns, so each test reads only the screens its own
 * broadcasts start.
 */
package com.melsanor.school_speech.push;

import static com.melsanor.school_speech.GatewayCalls.call;
import static com.melsanor.school_speech.GatewayCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melsanor.comm_core.net.HttpUtils;
import com.melsanor.comm_core.web.WebViewActivity;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity.ParamsBean;
import com.melsanor.school_speech.AppRunner;
import com.melsanor.school_speech.GatewayCalls;
import com.melsanor.school_speech.entity.RemindEntity;
import com.melsanor.school_speech.push.jpush.MyJPushMessageReceiver;
import com.melsanor.school_speech.ui.GuideViewActivity;
import com.melsanor.school_speech.ui.message.MessageActivity;
import com.melsanor.school_speech.ui.post.PostContentActivity;
import com.melsanor.school_speech.ui.topic.TopicPostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;
import localserver.ApiServer;

/** J21: the push registration reaches the DEVICE header; opening a notification opens its screen; the badge. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() {
        server = AppRunner.server();
        GatewayCalls.handshake(server);
    }

    @Test
    public void theAppsJPushRegistrationGoesIntoTheDeviceHeader() {
        String id = JPushInterface.getRegistrationID(app);
        assertFalse(id.isEmpty());
        String device = HttpUtils.getHeaders().get("DEVICE");
        // The ';' on each side makes the ID match a whole field. Passing the header as the message
        // prints it on failure.
        assertTrue(device, device.contains(";push_platform=jiguang;push_token=" + id + ";"));
        assertTrue(device, device.contains(";jpush_token=" + id + ";"));
    }

    @Test
    public void openingANotificationOpensItsScreenAndMarksAPostNoticeRead() {
        GatewayCalls.login(server, "13611110021", "推送");
        // The unread count is read before any notification is opened, so the read mark can be
        // measured against it.
        int unread = this.<RemindEntity>call("message.notice.remind").notice_num;

        // In these broadcasts type 1 opens the message list, type 2 opens a web page with "url",
        // type 4 opens a topic and type 3 opens a post.
        assertEquals(MessageActivity.class.getName(), open("{\"type\":1}").getComponent().getClassName());
        Intent web = open("{\"type\":2,\"url\":\"http://127.0.0.1/h5\"}");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5", web.getStringExtra("url"));
        Intent topic = open("{\"type\":4,\"topic_id\":\"2\"}");
        assertEquals(TopicPostActivity.class.getName(), topic.getComponent().getClassName());
        // The JSON carries topic_id as the string "2", but the screen receives it as the int extra
        // TOPICID.
        assertEquals(2, topic.getIntExtra("TOPICID", 0));
        // "10" is the seed's first notice (ids 1-6 are its posts, 7-9 its comments)
        Intent post = open("{\"type\":3,\"post_id\":\"1\",\"message_id\":\"10\"}");
        assertEquals(PostContentActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("1", post.getStringExtra("Post_id"));
        // The read mark goes through the server, so the test polls until the count is exactly one
        // less; 5 unread must become 4.
        waitFor(() -> this.<RemindEntity>call("message.notice.remind").notice_num == unread - 1);
        // one without extras opens none of the earlier notifications' screens
        assertNotEquals(PostContentActivity.class.getName(), open("{}").getComponent().getClassName());
    }

    @Test
    public void anArrivingNotificationRaisesTheBadgeAndAResumedScreenClearsIt() {
        // The count is static and outlives a test, so it is zeroed before counting.
        MyJPushMessageReceiver.badgeCount = 0;
        Intent arrived = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra("message_type", "notification_arrived");
        app.sendBroadcast(arrived);
        ShadowLooper.idleMainLooper();
        // One arrival raises the count from 0 to 1.
        assertEquals(1, MyJPushMessageReceiver.badgeCount);

        // setup runs the screen through resume, and that clears the count.
        Robolectric.buildActivity(GuideViewActivity.class).setup();
        assertEquals(0, MyJPushMessageReceiver.badgeCount);
    }

    private <T> T call(String method) {
        // Empty params are enough for the parameterless notice calls used here.
        return GatewayCalls.call(method, ParamsBean.create());
    }

    /** Sends the broadcast the JPush service sends when the user taps a notification. */
    private Intent open(String extras) {
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra("cn.jpush.android.EXTRA", extras);
        app.sendBroadcast(opened);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        // JPush can queue starts of its own service ahead of the screen; the loop drains those
        // first.
        while (next != null && next.getComponent().getClassName().endsWith("PushService")) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }
}
