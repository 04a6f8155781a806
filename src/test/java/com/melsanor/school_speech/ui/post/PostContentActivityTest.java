/*
 * Robolectric tests cover the post detail screen, its comments and replies, liking, collecting,
 * sharing, following, editing and deleting, and the report screen. Each test gets a new
 * ServerSession for one account and stops it afterwards; session.call writes seed data and reads
 * server state, so the tests can check what a tap changed on the server as well as on screen. open
 * builds PostContentActivity for a post id and polls until its content and recommendations are
 * loaded and the comment list holds an item. row measures a list at full height so any row can be
 * reached, shown finds a shown fragment by type, and send fills and sends the composer dialog that
 * the last tap opened. The test registers itself on EventBus only around destroying the screen, so
 * left captures the event sent on leaving.
 */
package com.melsanor.school_speech.ui.post;

import static com.melsanor.school_speech.GatewayCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.dialog.BottomShareDialog;
import com.melsanor.school_speech.dialog.TwoButtonDialog;
import com.melsanor.school_speech.entity.PostCommentEntity;
import com.melsanor.school_speech.entity.PostDetailEntity;
import com.melsanor.school_speech.entity.event.PostEvent;
import com.melsanor.school_speech.ui.topic.TopicPostActivity;
import com.xueh.picselect.lib.PictureExternalPreviewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J11-J13: a post's detail, its comments and replies, and what one does with the post, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PostContentActivityTest {
    /** Logged in as 1002 (阿杰): post 1 is 小林's with comments by 阿杰 and 木子; post 3 is 木子's, whom 阿杰 does not
     * follow; post 5 is 小林's, not yet liked or collected by 阿杰. */
    private ServerSession session;
    /**
     * Kept so a test can drive the screen's lifecycle, as in destroying it to trigger the leaving
     * event.
     */
    private ActivityController<PostContentActivity> controller;
    /**
     * The last PostEvent received while this test was registered on EventBus.
     */
    private PostEvent left;

    @Before
    public void setUp() {
        // A fresh session per test, so comments and follows from one test do not carry into
        // another.
        session = new ServerSession("13800000002");
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Receives events only between the register and unregister calls in the comment test.
     */
    @Subscribe
    public void onPostEvent(PostEvent event) {
        left = event;
    }

    private PostContentActivity open(String postId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostContentActivity.class).putExtra("Post_id", postId);
        controller = Robolectric.buildActivity(PostContentActivity.class, intent).setup();
        PostContentActivity activity = controller.get();
        // Waiting for all three conditions makes comment counts and rows readable as soon as open
        // returns.
        waitFor(() -> activity.getContentLoaded() && activity.getRecommendLoaded() && comments(activity).getAdapter().getItemCount() > 0);
        return activity;
    }

    private PostDetailEntity detail(String postId) {
        // Reads the server's copy of the post, independent of what the screen shows.
        return session.call("post.detail", CommonParamsEntity.ParamsBean.create().setPost_id(postId));
    }

    private static <T extends View> T view(PostContentActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static RecyclerView comments(PostContentActivity activity) {
        return view(activity, R.id.rv_post_comment);
    }

    private static View row(RecyclerView list, int position) {
        // An UNSPECIFIED height lets the list lay out every row, so any position has a view
        // holder, not just the rows in a screen's height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends Fragment> T shown(PostContentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the type; none found fails the test with an
            // AssertionError naming the type.
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Types into the composer the last tap opened and sends. */
    private static void send(String text) {
        // The composer is a plain Dialog, so it is taken from the shadow's latest dialog, not from
        // the fragment manager.
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et_post_replay)).setText(text);
        reply.findViewById(R.id.tv_post_replay_send).performClick();
    }

    @Test
    public void showsThePostItsPicturesCountsAndPagesInComments() throws Exception {
        // A post by the logged-in account, so its follow button is hidden at the assertion below.
        String id = session.newPostWithPicture("图书馆");
        PostCommentEntity.ListBean last = null;
        // Eleven top-level comments; the last, "评论11", is the newest and is shown first.
        for (int i = 1; i <= 11; i++) {
            last = session.call("post.comment.submit", CommonParamsEntity.ParamsBean.create().setPost_id(id).setContent("评论" + i));
        }
        // Three replies to the newest comment: 11 plus 3 gives the total of 14 that both count
        // views show.
        for (int i = 1; i <= 3; i++) {
            session.call("post.comment.submit", CommonParamsEntity.ParamsBean.create().setPost_id(id).setContent("回复" + i)
                    .setTop_comment_id(last.comment.comment_id).setParent_comment_id(last.comment.comment_id));
        }
        PostContentActivity activity = open(id);

        assertEquals("图书馆", ((TextView) view(activity, R.id.tv_post_content_title)).getText().toString());
        BGABanner banner = view(activity, R.id.content_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.getItemView(0).performClick();
        assertEquals(PictureExternalPreviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With no likes, the like count view shows its label instead of 0.
        assertEquals("赞", ((TextView) view(activity, R.id.tv_post_like_num)).getText().toString());
        assertEquals("14", ((TextView) view(activity, R.id.tv_post_comment_num)).getText().toString());
        assertEquals("共14条评论", ((TextView) view(activity, R.id.tv_post_content_num)).getText().toString());
        assertEquals(View.GONE, view(activity, R.id.tv_post_cotent_concern).getVisibility());
        // The first page holds 10 of the 11 top-level comments.
        assertEquals(10, comments(activity).getAdapter().getItemCount());
        // the newest comment shows two of its three replies and offers the rest
        RecyclerView replies = row(comments(activity), 0).findViewById(R.id.rv_child_comment);
        // Row 2 after two shown replies carries the expand link; 3 replies minus 2 shown gives
        // "展开1条".
        TextView expand = row(replies, 2).findViewById(R.id.tv_expansion_comment);
        assertEquals("展开1条", expand.getText().toString());
        expand.performClick();
        waitFor(() -> replies.getAdapter().getItemCount() == 3);

        view(activity, R.id.layer_post_more_comment).performClick();
        // Loading more brings the 11th comment, and with none left the button hides.
        waitFor(() -> comments(activity).getAdapter().getItemCount() == 11);
        assertEquals(View.GONE, view(activity, R.id.layer_post_more_comment).getVisibility());
        // Newest-first order puts the oldest comment, "评论1", at the last position, 10.
        assertEquals("评论1", ((TextView) row(comments(activity), 10).findViewById(R.id.tv_comment_content)).getText().toString());
    }

    @Test
    public void commentsRepliesDeletesOwnCommentAndReportsAnothers() {
        PostContentActivity activity = open("1");
        RecyclerView list = comments(activity);
        // Post 1 starts with its two seeded comments.
        assertEquals(2, list.getAdapter().getItemCount());

        view(activity, R.id.et_post_comment).performClick();
        send("同去同去");
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("评论发布成功", ShadowToast.getTextOfLatestToast());
        // The server's comment count rose with the new comment.
        assertEquals(3, detail("1").post.commented_num);

        // 木子's comment (the newest seeded one comes first after ours): reply to it, then report it
        row(list, 1).performClick();
        send("我也去");
        // The adapter's data at index 1 is the same comment as row 1; its children fill once the
        // reply arrives.
        PostCommentEntity.ListBean muzi = activity.getCommentAdapter().getData().get(1);
        waitFor(() -> muzi.children.list.size() == 1);
        assertEquals("我也去", muzi.children.list.get(0).comment.content);
        // On another user's comment the action menu offers report; it opens ReportActivity with
        // TYPE 2 and the comment id.
        row(list, 1).findViewById(R.id.iv_comment_poin).performClick();
        Dialog action = ShadowDialog.getLatestDialog();
        assertEquals("举报", ((TextView) action.findViewById(R.id.tv_item_post)).getText().toString());
        action.findViewById(R.id.tv_item_post).performClick();
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(2, report.getIntExtra("TYPE", 0));
        assertEquals(muzi.comment.comment_id, report.getStringExtra("REPORT_ID"));

        // our new comment: delete it after confirming
        row(list, 0).findViewById(R.id.iv_comment_poin).performClick();
        action = ShadowDialog.getLatestDialog();
        assertEquals("删除", ((TextView) action.findViewById(R.id.tv_item_post)).getText().toString());
        action.findViewById(R.id.tv_item_post).performClick();
        // The confirm dialog is a fragment, shown only after the looper runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shown(activity, TwoButtonDialog.class).getView().findViewById(R.id.tv_right).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The list drops back to 2 while the server's count stays at 3.
        assertEquals(3, detail("1").post.commented_num);

        // leaving hands the count shown on to the lists that hold this post
        EventBus.getDefault().register(this);
        controller.pause().stop().destroy();
        EventBus.getDefault().unregister(this);
        assertEquals(3, left.mPostBean.commented_num);
    }

    @Test
    public void blankCommentSendsNothing() {
        PostContentActivity activity = open("1");
        view(activity, R.id.et_post_comment).performClick();
        send("   ");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, comments(activity).getAdapter().getItemCount());
        assertEquals(2, detail("1").post.commented_num);
    }

    @Test
    public void reportSubmitsTheChosenReason() {
        // Report for TYPE 1 with id "3"; the reason at row 4 is chosen before submitting.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("TYPE", 1).putExtra("REPORT_ID", "3");
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        row(activity.findViewById(R.id.rv_report), 4).performClick();
        activity.findViewById(R.id.tv_report_post).performClick();
        // Submitting finishes the screen once the server accepts, with a success toast.
        waitFor(activity::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeCollectAndShareReachTheServer() {
        // Post 5 has not been liked or collected by this account.
        PostContentActivity activity = open("5");
        view(activity, R.id.layer_post_like).performClick();
        // The like reaches the server, whose count becomes 2, and the screen shows the same
        // number.
        waitFor(() -> detail("5").post.liked_num == 2);
        assertEquals("2", ((TextView) view(activity, R.id.tv_post_like_num)).getText().toString());
        view(activity, R.id.layer_collect_like).performClick();
        waitFor(() -> detail("5").post.collected_num == 1);
        assertEquals("1", ((TextView) view(activity, R.id.tv_post_collect_num)).getText().toString());

        view(activity, R.id.iv_post_content_right).performClick();
        // The share sheet is a fragment, shown only after the looper runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        BottomShareDialog share = shown(activity, BottomShareDialog.class);
        // On another user's post the share sheet offers report.
        assertEquals(View.VISIBLE, share.getView().findViewById(R.id.ll_report).getVisibility());
        share.getView().findViewById(R.id.ll_weixin_friend).performClick();
        // Sharing to a chat friend raises the server's share count, which is a string, to "1".
        waitFor(() -> "1".equals(detail("5").post.share_num));
    }

    @Test
    public void topicChipOpensTheTopicAndAuthorIsFollowedAndUnfollowed() throws Exception {
        // Post 3 has a topic and an author this account does not follow.
        PostContentActivity activity = open("3");
        TextView topic = view(activity, R.id.tv_post_topic_name);
        assertEquals("#食堂隐藏菜单#", topic.getText().toString());
        topic.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicPostActivity.class.getName(), opened.getComponent().getClassName());
        // The topic chip opens TopicPostActivity with the topic's id, 3.
        assertEquals(3, opened.getIntExtra("TOPICID", 0));

        TextView follow = view(activity, R.id.tv_post_cotent_concern);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> "已关注".contentEquals(follow.getText()));
        // The follow reaches the server, where the post detail's is_followed becomes 1.
        assertEquals(1, detail("3").is_followed);

        Thread.sleep(600); // clicks on one view are throttled for 500 ms
        follow.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Unfollowing asks first; tv_right confirms it.
        shown(activity, TwoButtonDialog.class).getView().findViewById(R.id.tv_right).performClick();
        waitFor(() -> "关注".contentEquals(follow.getText()));
        assertEquals(0, detail("3").is_followed);
    }

    @Test
    public void ownPostIsEditedOrDeleted() throws Exception {
        // Our own post, so the share sheet offers edit and delete.
        String id = session.newPostWithPicture("周末");
        PostContentActivity activity = open(id);
        view(activity, R.id.iv_post_content_right).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shown(activity, BottomShareDialog.class).getView().findViewById(R.id.ll_edit).performClick();
        // Editing starts PostActivity for a result, carrying the post as the serializable
        // "post_data" extra.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PostActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, ((PostDetailEntity.PostBean) edit.getSerializableExtra("post_data")).post_id);

        // Waits out the click throttle on the same menu button before opening it again.
        Thread.sleep(600);
        view(activity, R.id.iv_post_content_right).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shown(activity, BottomShareDialog.class).getView().findViewById(R.id.ll_delete).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shown(activity, TwoButtonDialog.class).getView().findViewById(R.id.tv_right).performClick();
        // Confirming the delete finishes the screen once the server marks the post deleted.
        waitFor(activity::isFinishing);
        assertEquals(1, detail(id).post.is_deleted);

        // Opening the deleted post again leaves the iv_state_back view shown.
        PostContentActivity again = open(id);
        assertTrue(again.getWindow().getDecorView().findViewById(R.id.iv_state_back).isShown());
    }
}
