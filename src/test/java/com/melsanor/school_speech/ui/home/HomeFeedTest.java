/*
 * Drives the home screen under Robolectric inside a logged-in session: posts are created through
 * TestSession.call, MainActivity is built, and each step polls with TestSession.await until an
 * adapter holds the expected rows. The helpers walk three nested fragment managers (activity,
 * HomeFragment, HomeChildTabsFragment) to reach the hot tab's HomeContentFragment and its adapter,
 * returning null until every level has a view. The first test covers paging, pull-to-refresh, a
 * like and the school tab's event. The second covers a long school post folding and unfolding. The
 * third builds a feed cache online, then reopens the activity offline and retries.
 */
package com.melsanor.school_speech.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.TestSession;
import com.melsanor.school_speech.dialog.UpdateDialog;
import com.melsanor.school_speech.entity.HomeIndexEntity;
import com.melsanor.school_speech.entity.PostDetailEntity;
import com.melsanor.school_speech.ui.MainActivity;
import com.melsanor.school_speech.ui.home.adapter.HomeContentAdapter;
import com.melsanor.school_speech.ui.home.adapter.SchoolAdapter;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** J10: the home tabs from home.index and a tab's feed from home.morev2. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    /**
     * JUnit applies this rule around each test, so submit and every activity built here run in the
     * session it sets up for this number.
     */
    @Rule
    public final TestSession.LoggedIn session = new TestSession.LoggedIn("13800000001");

    /**
     * Skips fragments that exist but have no view yet, so a null result means "not ready" and
     * callers can poll it inside await; null is also returned when no fragment matches at all.
     */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    /** The 推荐 tab's first sub-tab, 热门, which the home page opens on. */
    private static HomeContentFragment hotTab(MainActivity main) {
        // A null at any level short-circuits the levels below, so hotTab stays null until all
        // three fragments have views.
        HomeFragment home = find(main.getSupportFragmentManager().getFragments(), HomeFragment.class);
        HomeChildTabsFragment recommend = home == null ? null : find(home.getChildFragmentManager().getFragments(), HomeChildTabsFragment.class);
        return recommend == null ? null : find(recommend.getChildFragmentManager().getFragments(), HomeContentFragment.class);
    }

    /**
     * Null while the hot tab is missing, which is why the waits check for null before reading
     * getData.
     */
    private static HomeContentAdapter feed(MainActivity main) {
        HomeContentFragment hot = hotTab(main);
        return hot == null ? null : hot.getHomeAdapter();
    }

    /**
     * Creates a post with the same server call the app uses, so the next feed load includes it;
     * the content is the title followed by a fixed suffix.
     */
    private static void submit(String title) throws Exception {
        TestSession.call("post.submit", CommonParamsEntity.ParamsBean.create().setTitle(title).setContent(title + "的内容").setType("1"));
    }

    /**
     * SwipeRefreshLayout keeps its listener in the private field mListener with no getter.
     * Reflection reads it and calls onRefresh directly, which runs the fragment's refresh without
     * simulating a drag. If the field were renamed, getDeclaredField would throw
     * NoSuchFieldException.
     */
    private static void pullToRefresh(HomeContentFragment tab) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.getView().findViewById(R.id.home_content_srl))).onRefresh();
    }

    @Test
    public void tabsComeFromTheServerAndTheFeedPagesRefreshesAndCountsALike() throws Exception {
        // With these six posts the first feed page holds 10 rows and a load-more brings it to 12.
        // One more post plus a refresh gives 13, and the waits below check those counts.
        for (int i = 1; i <= 6; i++) submit("打卡" + i);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // feed(main) is checked for null first because the fragments appear only after some looper
        // work.
        TestSession.await(() -> feed(main) != null && feed(main).getData().size() == 10);
        ViewPager tabs = find(main.getSupportFragmentManager().getFragments(), HomeFragment.class).getView().findViewById(R.id.home_vp);
        // Two home tabs, and the pager opens on index 1, so index 0 is the school tab chosen at
        // the end.
        assertEquals(2, tabs.getAdapter().getCount());
        assertEquals(1, tabs.getCurrentItem());
        // The leaf tab 同校 lists the posts of the user's school.
        SchoolContentFragment school = find(find(main.getSupportFragmentManager().getFragments(), HomeFragment.class)
                .getChildFragmentManager().getFragments(), SchoolContentFragment.class);
        // The school fragment reuses the rv_home_content id, but its adapter is a SchoolAdapter.
        SchoolAdapter schoolFeed = (SchoolAdapter) ((RecyclerView) school.getView().findViewById(R.id.rv_home_content)).getAdapter();
        TestSession.await(() -> schoolFeed.getData().size() == 10);
        // Every row in the school feed must belong to the logged-in user's university.
        for (HomeIndexEntity.ListBean item : schoolFeed.getData()) assertEquals("东湖大学", item.user.university_name);
        HomeContentAdapter feed = feed(main);

        RecyclerView list = hotTab(main).getView().findViewById(R.id.rv_home_content);
        // Scrolling to the last row makes the adapter load its next page, taking the count from 10
        // to 12.
        list.scrollToPosition(feed.getItemCount() - 1);
        TestSession.await(() -> feed.getData().size() == 12);

        // Posted after the feed is loaded, so only a refresh can bring it in; it must come back
        // first, with 13 rows in total.
        submit("刚刚发布");
        pullToRefresh(hotTab(main));
        TestSession.await(() -> "刚刚发布".equals(feed.getData().get(0).post.getTitle()));
        assertEquals(13, feed.getData().size());

        // Keeps the item object itself, so the liked_num check below proves the adapter updated
        // this same object in place.
        HomeIndexEntity.ListBean first = feed.getData().get(0);
        list.scrollToPosition(0);
        // The first data row's adapter position is the header count, because headers come before
        // the data.
        TestSession.await(() -> list.findViewHolderForAdapterPosition(feed.getHeaderLayoutCount()) != null);
        list.findViewHolderForAdapterPosition(feed.getHeaderLayoutCount()).itemView.findViewById(R.id.hl_like).performClick();
        // Polls the server's post.detail until is_liked is 1, so the like is checked on the server
        // and not only in the view.
        TestSession.await(() -> TestSession.<PostDetailEntity>call("post.detail",
                CommonParamsEntity.ParamsBean.create().setPost_id(first.post.post_id)).post.is_liked == 1);
        assertEquals(1, first.post.liked_num);
        // The row's count label must match the item's new liked_num of 1.
        assertEquals("1", ((android.widget.TextView) list.findViewHolderForAdapterPosition(feed.getHeaderLayoutCount())
                .itemView.findViewById(R.id.tv_like_num)).getText().toString());

        // Choosing 同校 logs the same-school event.
        UMConfigure.setLogEnabled(true);
        // Logging is on only around the tab switch, so ShadowLog captures the event line the
        // switch writes.
        tabs.setCurrentItem(0);
        UMConfigure.setLogEnabled(false);
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("event home_school")));
    }

    /** A long 同校 post that starts with one '#' folds behind 查看全文, and tapping that shows it whole. */
    @Test
    public void aLongSchoolPostUnfoldsWhenItsLabelIsTapped() throws Exception {
        // Ten copies of the sentence joined by newlines, after a single '#', make the text long
        // enough to fold.
        String content = "#" + String.join("\n", java.util.Collections.nCopies(10, "今天也要好好学习。"));
        TestSession.call("post.submit", CommonParamsEntity.ParamsBean.create().setContent(content).setType("1"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the school fragment is awaited here; its rows are awaited next.
        TestSession.await(() -> find(find(main.getSupportFragmentManager().getFragments(), HomeFragment.class)
                .getChildFragmentManager().getFragments(), SchoolContentFragment.class) != null);
        RecyclerView list = find(find(main.getSupportFragmentManager().getFragments(), HomeFragment.class)
                .getChildFragmentManager().getFragments(), SchoolContentFragment.class).getView().findViewById(R.id.rv_home_content);
        // Row 0 is read as the post just submitted.
        TestSession.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        TextView text = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_topic_child_item_content);
        // The text folds when it is drawn.
        text.draw(new Canvas());
        // Folding happens on draw, so the label appears only after the draw call above.
        assertTrue(text.getText().toString().endsWith("...查看全文"));
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        // The ClickableSpan's onClick toggles the fold, and drawing again applies it: the full
        // content followed by the 收缩 label.
        text.draw(new Canvas());
        assertEquals(content + "收缩", text.getText().toString());
    }

    @Test
    public void offlineTheCachedFeedShowsAndRetryReloads() throws Exception {
        // The first, online run loads the 6 seeded posts, which the offline run must later show
        // from the cache.
        ActivityController<MainActivity> online = Robolectric.buildActivity(MainActivity.class).setup();
        TestSession.await(() -> feed(online.get()) != null && feed(online.get()).getData().size() == 6);
        // The update dialog shows on launch; it is dismissed and awaited gone before this activity
        // is torn down.
        TestSession.await(() -> find(online.get().getSupportFragmentManager().getFragments(), UpdateDialog.class) != null);
        find(online.get().getSupportFragmentManager().getFragments(), UpdateDialog.class).dismiss();
        TestSession.await(() -> find(online.get().getSupportFragmentManager().getFragments(), UpdateDialog.class) == null);
        // Runs the whole teardown so the next MainActivity starts from a fresh lifecycle.
        online.pause().stop().destroy();
        // Added after the cache was written, so the offline feed still shows 6 and only the online
        // retry shows 7.
        submit("离线时发布");

        ShadowConnectivityManager network = shadowOf((ConnectivityManager)
                ((Context) org.robolectric.RuntimeEnvironment.getApplication()).getSystemService(Context.CONNECTIVITY_SERVICE));
        // The connected NetworkInfo is saved first so it can be restored later.
        NetworkInfo connected = ((ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network is what ConnectivityManager reports when offline.
        network.setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Still 6 rows, read from the cache, since no request can reach the server.
        TestSession.await(() -> feed(main) != null && feed(main).getData().size() == 6);
        View overlay = main.findViewById(R.id.state_no_net);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // Offline a like is refused with the no-network prompt and changes nothing.
        RecyclerView list = hotTab(main).getView().findViewById(R.id.rv_home_content);
        // The item and its like count are read before the click so the count can be compared
        // afterward.
        HomeIndexEntity.ListBean first = feed(main).getData().get(0);
        int likes = first.post.liked_num;
        TestSession.await(() -> list.findViewHolderForAdapterPosition(feed(main).getHeaderLayoutCount()) != null);
        list.findViewHolderForAdapterPosition(feed(main).getHeaderLayoutCount()).itemView.findViewById(R.id.hl_like).performClick();
        // The refusal is a toast with the no-network string.
        assertEquals(main.getString(R.string.str_no_net_prompts), ShadowToast.getTextOfLatestToast());
        // The like count is unchanged.
        assertEquals(likes, first.post.liked_num);

        // Network restored before the retry button is tapped, so the reload reaches the server.
        network.setActiveNetworkInfo(connected);
        overlay.findViewById(R.id.tv_state_jump).performClick();
        TestSession.await(() -> feed(main).getData().size() == 7);
        // The post made while offline now comes first, and the no-network overlay is hidden.
        assertEquals("离线时发布", feed(main).getData().get(0).post.getTitle());
        assertEquals(View.GONE, overlay.getVisibility());
        ViewPager tabs = find(main.getSupportFragmentManager().getFragments(), HomeFragment.class).getView().findViewById(R.id.home_vp);
        // The tab pager still has its two tabs after the reload.
        assertEquals(2, tabs.getAdapter().getCount());
    }
}
