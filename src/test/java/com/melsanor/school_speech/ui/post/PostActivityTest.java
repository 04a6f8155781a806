/*
 * Robolectric tests cover the post composer (PostActivity) and the label picker
 * (PostTopicActivity) for an account that the TestSession.LoggedIn rule logs in. They act through
 * the UI, then read back with TestSession.call what the server stored, so they check published
 * content, picture sizes, topic and labels, not just the screen. idle drains the main looper;
 * layout measures a RecyclerView at a fixed 1080 width so its visible rows get view holders;
 * clickItem and child build on it to tap rows and reach a group's inner label grid. picture writes
 * a real PNG of a given size for the picker result. TopicSelection.INSTANCE holds the chosen
 * labels across activities and is cleared after each test.
 */
package com.melsanor.school_speech.ui.post;

import static com.melsanor.school_speech.TestSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.TestSession;
import com.melsanor.school_speech.entity.HomeIndexEntity;
import com.melsanor.school_speech.entity.PostDetailEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** J14: write a post with pictures, a topic and labels, publish it, then edit it. */
@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

    /**
     * Logs this account in around every test.
     */
    @Rule
    public final TestSession.LoggedIn session = new TestSession.LoggedIn("13800000001");

    @Before
    public void screen() {
        // The loading dialog of the test's own requests shows over this screen.
        Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void stop() {
        // The selection singleton outlives an activity, so without clearing, labels picked in one
        // test would count toward another's limit of five.
        TopicSelection.INSTANCE.clear();
    }

    @Test
    public void publishesPicturesTopicAndLabelsThenEditsThePost() throws Exception {
        ActivityController<PostActivity> controller = Robolectric.buildActivity(PostActivity.class).setup();
        PostActivity activity = controller.get();
        // The topic list must be loaded before the topic dialog can offer a first row.
        await(() -> activity.getTopicData().getTopics() != null);
        // Two pictures from the device: the add slot opens the system picker, whose answer comes back.
        clickItem(activity.findViewById(R.id.rv_post_pic), 0, R.id.iv_create_comm_pic);
        // The picker is started for a result, so its request code 188 must match what
        // onActivityResult expects.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(188, pick.requestCode);
        assertEquals("image/*", pick.intent.getType());
        // Picture sizes 40x30 and 20x50 are chosen so the stored width of the first file, "40",
        // shows that the order and the measured size survived publishing.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(picture("one.png", 40, 30)));
        clip.addItem(new ClipData.Item(Uri.fromFile(picture("two.png", 20, 50))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Delivers the picked pictures to the composer as the system picker's answer would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        idle();
        // Three items: the two picked pictures plus the add slot.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_post_pic)).getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.et_post_title)).setText("周末去爬山");
        ((EditText) activity.findViewById(R.id.et_post_content)).setText("有没有一起去的同学");
        // The first topic of the dialog.
        activity.findViewById(R.id.layer_post_select_topic).performClick();
        idle();
        // The topic dialog is the only fragment shown at this point, so it is at index 0.
        DialogFragment topics = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        clickItem(topics.getView().findViewById(R.id.recycler_view), 0, 0);
        topics.dismiss();
        // The chosen topic's text is kept to compare with the published post's topic title.
        String topic = ((TextView) activity.findViewById(R.id.tv_post_slelect_topic)).getText().toString();
        // Two labels of the first group.
        activity.findViewById(R.id.layer_post).performClick();
        // Pausing while the picker runs, then resuming, mirrors leaving the composer and coming
        // back; the labels tapped in the picker appear in the composer only after the resume.
        controller.pause();
        // The picker is built from the intent the composer itself started.
        PostTopicActivity labels = Robolectric.buildActivity(PostTopicActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView groups = labels.findViewById(R.id.rv_select_topic);
        await(() -> groups.getAdapter().getItemCount() > 0);
        // child is called again for the second tap because a tap redraws the groups.
        clickItem(child(groups, 0), 0, 0);
        clickItem(child(groups, 0), 1, 0);
        labels.finish();
        controller.resume();
        idle();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_post_topic)).getAdapter().getItemCount());

        activity.findViewById(R.id.tv_post_post).performClick();
        // Publishing finishes the composer with result code 100 once the server answers.
        await(activity::isFinishing);
        assertEquals("动态发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(100, shadowOf(activity).getResultCode());
        // The composer is torn down before the feed is read.
        controller.pause().stop().destroy();
        // Newest-first feed page from start 0 with limit 10; our post is its first entry.
        HomeIndexEntity.PostBean fed = TestSession.<HomeIndexEntity>call("home.morev2", CommonParamsEntity.ParamsBean.create()
                .setTab("new").setStart("0").setLimit("10")).getList().get(0).getPost();
        assertEquals("有没有一起去的同学", fed.content);
        assertEquals(2, fed.files.size());
        assertEquals("40", fed.files.get(0).width);
        assertEquals(topic, fed.topics.get(0).title);
        assertEquals(2, fed.labels.size());

        // Editing: new content; the pictures and labels stay.
        PostDetailEntity.PostBean post = TestSession.<PostDetailEntity>call("post.detail",
                CommonParamsEntity.ParamsBean.create().setPost_id(fed.post_id)).getPost();
        PostActivity edit = Robolectric.buildActivity(PostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostActivity.class).putExtra("post_data", post)).setup().get();
        // Lets the edit screen fill its fields from the passed post before the content is
        // replaced.
        idle();
        ((EditText) edit.findViewById(R.id.et_post_content)).setText("改到周日了");
        edit.findViewById(R.id.tv_post_post).performClick();
        await(edit::isFinishing);
        // Reading the post again shows the edit kept both files with their widths and both labels.
        PostDetailEntity.PostBean edited = TestSession.<PostDetailEntity>call("post.detail",
                CommonParamsEntity.ParamsBean.create().setPost_id(fed.post_id)).getPost();
        assertEquals("改到周日了", edited.content);
        assertEquals(2, edited.files.size());
        assertEquals("40", edited.files.get(0).width);
        assertEquals(2, edited.labels.size());
    }

    @Test
    public void emptyContentIsRefusedAndBackAsksBeforeLeaving() throws Exception {
        PostActivity activity = Robolectric.buildActivity(PostActivity.class).setup().get();
        idle();
        ((EditText) activity.findViewById(R.id.et_post_title)).setText("只有标题");
        // Dialogs shown before the tap, so it can be shown that no loading dialog opened for a
        // request.
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.findViewById(R.id.tv_post_post).performClick();
        // The code's own check answers at once, before anything could come back from the server.
        assertEquals("请填写内容后再发布！", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // After draining the looper, the feed still has no post with the title alone.
        idle();
        assertTrue(TestSession.<HomeIndexEntity>call("home.morev2", CommonParamsEntity.ParamsBean.create()
                .setTab("new").setStart("0").setLimit("10")).getList().stream().noneMatch(x -> "只有标题".equals(x.getPost().title)));

        // Back with unsaved text does not finish; it shows a dialog whose tv_left button confirms
        // leaving.
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        // The leave dialog is the only fragment shown, so it is at index 0.
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ask.getView().findViewById(R.id.tv_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void atMostFiveLabels() throws Exception {
        // The picker runs on its own here; the rule's session provides the label groups.
        PostTopicActivity activity = Robolectric.buildActivity(PostTopicActivity.class).setup().get();
        idle();
        RecyclerView groups = activity.findViewById(R.id.rv_select_topic);
        await(() -> groups.getAdapter().getItemCount() > 0);
        // Six labels from the first groups: the sixth is refused.
        for (int g = 0, tapped = 0; tapped < 6; g++) {
            // Each tap redraws the groups, so the row's grid is looked up again.
            for (int i = 0; i < child(groups, g).getAdapter().getItemCount() && tapped < 6; i++, tapped++) {
                clickItem(child(groups, g), i, 0);
            }
        }
        // Five were kept and the sixth tap only produced the limit toast.
        assertEquals(5, TopicSelection.INSTANCE.getSelectedLabels().size());
        assertEquals("最多可以添加5个标签！", ShadowToast.getTextOfLatestToast());
        // A chosen label can still be taken off.
        clickItem(activity.findViewById(R.id.rv_my_topic), 0, 0);
        assertEquals(4, TopicSelection.INSTANCE.getSelectedLabels().size());
    }

    private static void idle() {
        // Runs everything queued on the main thread, including work posted by clicks and results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The label grid of a group row. */
    private static RecyclerView child(RecyclerView groups, int position) {
        // The list must be laid out before scrolling and again after, so the row at position is
        // bound and has a view holder.
        layout(groups);
        groups.scrollToPosition(position);
        layout(groups);
        return groups.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rv_post_topic_child);
    }

    private static void layout(RecyclerView list) {
        // Width is exact at 1080 and height at most 1920, so rows below that height get no view
        // holder until scrolled to.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /** Lays the list out, then taps the item's view with the given id (0: the item itself). */
    private static void clickItem(RecyclerView list, int position, int viewId) {
        layout(list);
        // findViewHolderForAdapterPosition returns null for a row that was not laid out, so
        // position must fit within the laid-out rows.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? item : item.findViewById(viewId)).performClick();
        // Draining the looper lets the click's posted work finish before the caller checks
        // anything.
        idle();
    }

    private static File picture(String name, int width, int height) throws Exception {
        // Written to the app's files directory so Uri.fromFile gives the picker result a readable
        // file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
