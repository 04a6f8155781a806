// Staged: goes to src/test/java/com/melsanor/school_speech/ui/message/ once ui/message/ comes off build/excluded.txt
// (it waits on PostActivity, PostContentActivity, OtherUserActivity, TopicPostActivity, ChatRoomLauncher and the bases).
package com.melsanor.school_speech.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsanor.comm_core.net.BaseModel;
import com.melsanor.school_common_lib.DefaultModelCallbacks;
import com.melsanor.school_common_lib.entity.LoginUserInfo;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity.ParamsBean;
import com.melsanor.school_common_lib.session.AppPrefs;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.entity.PostSubmitEntity;
import com.melsanor.school_speech.entity.UserFollowAndFansEntity;
import com.melsanor.school_speech.ui.post.PostContentActivity;
import com.melsanor.school_speech.ui.topic.TopicPostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import com.melsanor.school_speech.GatewayCalls;
import localserver.ApiServer;

/** J16: what another user does to my post and person reaches my message centre and its lists. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    /**
     * Static so the static helpers below, which other test classes also import, reach the server
     * started by the latest setUp.
     */
    static ApiServer server;

    @Before
    public void setUp() {
        // A fresh local ApiServer per test; the handshake runs against it before any login or call
        // below.
        server = new ApiServer().start();
        GatewayCalls.handshake(server);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the base_url property keeps it from outliving this test.
        System.clearProperty("school_speech.base_url");
    }

    /**
     * User a posts, user b likes it, comments on it and follows a; the session then switches back
     * to a, and each of the centre's three badges is expected to read 1.
     */
    @Test
    public void likesCommentsAndFollowsReachTheCentreAndItsLists() {
        // 小林 of the seed, whose fans 阿杰 and 木子 followed before
        LoginUserInfo a = login("13800000001", "");
        // The assignment target fixes call's type parameter, so the variable's type decides what
        // the response is cast to.
        PostSubmitEntity posted = call("post.submit", ParamsBean.create().setTitle("期末").setContent("一起复习"));
        String postId = posted.post.post_id;
        LoginUserInfo b = login("13900000002", "小北");
        call("post.like", ParamsBean.create().setPost_id(postId));
        call("post.comment.submit", ParamsBean.create().setPost_id(postId).setContent("同去"));
        // The followed id is sent as a string, built by appending a's numeric id to an empty
        // string.
        call("user.follow", ParamsBean.create().setType("1").setFollowed_user_id("" + a.getUser_info().getId()));
        // use switches the active session back to a without logging in again, so the centre loads
        // a's notices.
        use(a);

        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
        TextView likes = centre.findViewById(R.id.v_message_zan_dot);
        // Badges fill asynchronously, so the likes badge becoming visible is awaited before any
        // count is read; the other two are read right after it.
        waitFor(() -> likes.getVisibility() == View.VISIBLE);
        assertEquals("1", likes.getText().toString());
        assertEquals("1", ((TextView) centre.findViewById(R.id.v_message_talk_dot)).getText().toString());
        assertEquals("1", ((TextView) centre.findViewById(R.id.v_message_add_dot)).getText().toString());
        centre.findViewById(R.id.rl_message_zan).performClick();
        assertEquals(MessagePraiseAndMarkActivity.class.getName(), next(centre).getComponent().getClassName());

        // Each list screen is built from its class, not from the captured intent; next only checks
        // which screen the click asked for.
        Activity praise = Robolectric.buildActivity(MessagePraiseAndMarkActivity.class).setup().get();
        View row = row(praise);
        assertEquals("小北", text(row, R.id.tv_message_praise_mark_people));
        row.performClick();
        Intent opened = next(praise);
        assertEquals(PostContentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(postId, opened.getStringExtra("Post_id"));

        // the newest notice is the seed's topic notice: it opens the topic by its numeric id
        Activity notices = Robolectric.buildActivity(MessageNotifyActivity.class).setup().get();
        row(notices).performClick();
        opened = next(notices);
        assertEquals(TopicPostActivity.class.getName(), opened.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is missing or not an int, so reading 2 shows
        // the id was sent as an int.
        assertEquals(2, opened.getIntExtra("TOPICID", 0));

        Activity comments = Robolectric.buildActivity(MessageCommentActivity.class).setup().get();
        assertEquals("同去", text(row(comments), R.id.tv_message_comment_content));

        Intent fans = new Intent(centre, MessageAttentionActivity.class)
                .putExtra(MessageAttentionActivity.EXTRA_TYPE, MessageAttentionActivity.TYPE_NEW_ATTENTION);
        Activity followers = Robolectric.buildActivity(MessageAttentionActivity.class, fans).setup().get();
        TextView button = row(followers).findViewById(R.id.tv_message_new_attention_click);
        // the new followers are who followed since: 小北 alone
        RecyclerView list = followers.findViewById(R.id.recycler_view);
        assertEquals(1, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertEquals("关注TA", button.getText().toString());
        // The button text changes only once the follow request returns; the followed list, fetched
        // as a, then has b first.
        button.performClick();
        waitFor(() -> button.getText().toString().equals("已关注"));
        UserFollowAndFansEntity mine = call("user.followed-list", ParamsBean.create().setStart("0").setLimit("10"));
        assertEquals(b.getUser_info().getId().intValue(), mine.getUser_list().get(0).getId());

        // The one who acted has no comments of their own: the empty state shows
        use(b);
        Activity none = Robolectric.buildActivity(MessageCommentActivity.class).setup().get();
        // With no data the list shows a single empty-state row, which row still returns because it
        // needs only one child.
        assertEquals(none.getString(R.string.str_no_comment), text(row(none), R.id.tv_state));
    }

    @Test
    public void notificationsOffShowBannerAndPromptOnce() {
        use(login("13900000003", "小西"));
        // Notifications are switched off on the manager's shadow before the centre is built, so
        // the banner shows and its button is expected to open the app's notification settings.
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);

        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_message_open).getVisibility());
        assertEquals(11, AppPrefs.getShowCount());
        centre.findViewById(R.id.tv_message_open).performClick();
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, next(centre).getAction());
    }

    public static LoginUserInfo login(String mobile, String nickname) {
        // Uses the server started in setUp, so setUp must have run first.
        return GatewayCalls.login(server, mobile, nickname);
    }

    public static void use(LoginUserInfo user) {
        GatewayCalls.use(user);
    }

    public static <T> T call(String method, ParamsBean params) {
        return GatewayCalls.call(method, params);
    }

    /** The first row of a list screen (or its empty view), once its request has filled it. */
    public static View row(Activity screen) {
        return rowOf(screen.findViewById(R.id.recycler_view));
    }

    public static View rowOf(RecyclerView list) {
        // Each poll measures the list at exactly 1080 by 1920 and lays it out, so rows get bound
        // to child views without a drawn frame; it ends once the adapter has items and at least
        // one child exists, and child 0 is the first row.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0;
        });
        return list.getChildAt(0);
    }

    public static String text(View parent, int id) {
        // Throws ClassCastException if the found view is not a TextView, and NullPointerException
        // if no view has that id.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static Intent next(Activity from) {
        // getNextStartedActivity consumes the intent, so each start can be read only once.
        return shadowOf(from).getNextStartedActivity();
    }

    public static void waitFor(BooleanSupplier done) {
        GatewayCalls.waitFor(done);
    }
}
