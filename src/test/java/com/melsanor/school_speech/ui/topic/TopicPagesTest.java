/*
 * Robolectric tests of the topic pages, run as a logged-in user from the session rule. The first
 * test seeds eleven posts in topic 1 and opens the square. It then follows the click into
 * TopicPostActivity through the intent the shadow recorded, pages the hot tab, switches to the new
 * tab and posts through PostActivity, whose result is fed back to the page. The second test opens
 * a topic from a string id and opens its share dialog. It then stops the server and waits for the
 * load-more footer to show its failure view. TestSession.await polls each asynchronous step.
 */
package com.melsanor.school_speech.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsanor.comm_core.weight.commtitle.CommTitleView;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.TestSession;
import com.melsanor.school_speech.dialog.BottomShareDialog;
import com.melsanor.school_speech.entity.TopicEntity;
import com.melsanor.school_speech.entity.TopicPostEntity;
import com.melsanor.school_speech.ui.post.PostActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J15: the topic square, a topic's page with its hot and new tabs, and a post written from that page. */
@RunWith(RobolectricTestRunner.class)
public class TopicPagesTest {

    /**
     * Each test gets a fresh logged-in session for this mobile, and the second test reaches its
     * server through this field.
     */
    @Rule
    public final TestSession.LoggedIn session = new TestSession.LoggedIn("13800000001");

    /**
     * Returns "" for an empty list, so await predicates can call equals before any data has
     * loaded.
     */
    private static String firstContent(TopicPostActivity page) {
        List<TopicPostEntity.PostsBean.ListBean> rows = page.getPostAdapter().getData();
        return rows.isEmpty() ? "" : rows.get(0).post.content;
    }

    @Test
    public void squareOpensATopicWhosePagesTabsAndNewPostFollowTheServer() throws Exception {
        // The test expects the topic to show 10 posts on the first page and 12 after the next page
        // loads.
        for (int i = 1; i <= 11; i++) {
            TestSession.call("post.submit", CommonParamsEntity.ParamsBean.create().setContent("目标" + i).setType("1").setTopic_ids("1"));
        }
        // The home topic header's "more" opens the square with a plain intent.
        TopicSquareActivity square = Robolectric.buildActivity(TopicSquareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicSquareActivity.class)).setup().get();
        RecyclerView topics = square.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition gives null until the row is laid out, so the wait also
        // covers the first row being bound.
        TestSession.await(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() >= 4
                && topics.findViewHolderForAdapterPosition(0) != null);
        TopicEntity.TopicsBean.ListBean first = (TopicEntity.TopicsBean.ListBean)
                ((BaseQuickAdapter) topics.getAdapter()).getData().get(0);
        assertEquals(4, ((BaseQuickAdapter) topics.getAdapter()).getData().size());
        assertEquals("#新学期新目标#", ((TextView) topics.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_topic_title)).getText().toString());
        assertEquals("置顶", ((TextView) topics.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_topic_square_lable)).getText().toString());

        // The shadow records the started activity instead of launching it, so the test builds the
        // page itself from the captured intent.
        topics.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(square).getNextStartedActivity();
        assertEquals(TopicPostActivity.class.getName(), open.getComponent().getClassName());
        // Here TOPICID arrives as an int, unlike the string extra in the second test.
        assertEquals(first.getId(), open.getIntExtra("TOPICID", 0));

        TopicPostActivity page = Robolectric.buildActivity(TopicPostActivity.class, open).setup().get();
        TestSession.await(() -> page.getPostAdapter().getData().size() == 10);
        assertEquals("#新学期新目标#", ((TextView) page.findViewById(R.id.tv_topic_post_title)).getText().toString());
        // 热门 puts the seed post with likes and comments above the fresh ones.
        assertEquals("早上六点半到图书馆，占到了靠窗的位置。今天目标：数学两章。", firstContent(page));
        RecyclerView posts = page.findViewById(R.id.rv_topic_data);
        // Scrolling to the last adapter position brings the load-more footer into view, which asks
        // for the next page and takes the list from 10 to 12.
        posts.scrollToPosition(page.getPostAdapter().getItemCount() - 1);
        TestSession.await(() -> page.getPostAdapter().getData().size() == 12);

        posts.scrollToPosition(0);
        // The tab view is looked up after scrolling back to the top, and the wait holds until it
        // can be found.
        TestSession.await(() -> page.findViewById(R.id.tv_topic_tab_new) != null);
        page.findViewById(R.id.tv_topic_tab_new).performClick();
        // The new tab puts the most recently submitted post ("目标11") first, and switching tabs
        // reloads a first page of 10.
        TestSession.await(() -> "目标11".equals(firstContent(page)));
        assertEquals(10, page.getPostAdapter().getData().size());

        page.findViewById(R.id.fab_topic).performClick();
        // The floating button starts PostActivity for a result, and that same intent is used both
        // to build PostActivity and to return the result below.
        Intent write = shadowOf(page).getNextStartedActivityForResult().intent;
        PostActivity post = Robolectric.buildActivity(PostActivity.class, write).setup().get();
        ((EditText) post.findViewById(R.id.et_post_content)).setText("从话题页发布");
        post.findViewById(R.id.tv_post_post).performClick();
        TestSession.await(post::isFinishing);
        assertEquals(100, shadowOf(post).getResultCode());

        // Delivering result code 100 makes the page reload, and it stays on the "time" tab with
        // the new post first.
        shadowOf(page).receiveResult(write, 100, new Intent());
        TestSession.await(() -> "从话题页发布".equals(firstContent(page)));
        assertEquals("time", page.getTab());
        assertTrue(((TextView) page.findViewById(R.id.tv_topic_post_join_num)).getText().toString().endsWith("人正在关注"));
    }

    @Test
    public void aTopicOpenedByItsIdAsTextSharesAndOffersARetryWhenAPageFails() throws Exception {
        for (int i = 1; i <= 11; i++) {
            TestSession.call("post.submit", CommonParamsEntity.ParamsBean.create().setContent("目标" + i).setType("1").setTopic_ids("1"));
        }
        // The id is passed as the string "1", which checks that the page also accepts a textual
        // TOPICID.
        TopicPostActivity page = Robolectric.buildActivity(TopicPostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicPostActivity.class).putExtra("TOPICID", "1")).setup().get();
        TestSession.await(() -> page.getPostAdapter().getData().size() == 10);
        ((CommTitleView) page.findViewById(R.id.commtitle)).getRightView().performClick();
        TestSession.await(() -> TestSession.shown(page, BottomShareDialog.class) != null);

        // With the server stopped, the next page request fails.
        session.server.stop();
        RecyclerView posts = page.findViewById(R.id.rv_topic_data);
        // The last adapter position is the load-more footer, and its load_more_fail view becomes
        // visible once the request fails.
        int footer = page.getPostAdapter().getItemCount() - 1;
        posts.scrollToPosition(footer);
        TestSession.await(() -> posts.findViewHolderForAdapterPosition(footer) != null
                && posts.findViewHolderForAdapterPosition(footer).itemView.findViewById(R.id.load_more_fail).getVisibility() == View.VISIBLE);
    }
}
