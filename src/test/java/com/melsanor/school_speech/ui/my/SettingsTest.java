/*
 * Checks the settings screen's feedback and log-out paths against the shared local server: setUp
 * reuses MessageCentreTest to start it and log a user in, and tearDown stops it. The test submits
 * empty feedback and expects the screen to stay open, then submits real text and expects it to
 * close with a success toast. Log-out is confirmed through its dialog fragment, and the test
 * expects the login screen next with no user left in UserManager.
 */
package com.melsanor.school_speech.ui.my;

import static com.melsanor.school_speech.ui.message.MessageCentreTest.login;
import static com.melsanor.school_speech.ui.message.MessageCentreTest.next;
import static com.melsanor.school_speech.ui.message.MessageCentreTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.melsanor.comm_core.weight.commtitle.CommTitleView;
import com.melsanor.school_common_lib.session.UserManager;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.post.SessionHelper;
import com.melsanor.school_speech.ui.login.LoginActivity;
import com.melsanor.school_speech.ui.message.MessageCentreTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J18: feedback is sent (empty feedback is not), and log-out leads to the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final MessageCentreTest session = new MessageCentreTest();

    @Before
    public void setUp() {
        session.setUp();
        SessionHelper.onLoginSuccess(login("13900000021", "小东"));
    }

    @After
    public void tearDown() {
        session.tearDown();
    }

    @Test
    public void feedbackThenLogOut() {
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_my_setting_suggest).performClick();
        assertEquals(MyFeedBackActivity.class.getName(), next(settings).getComponent().getClassName());

        MyFeedBackActivity feedback = Robolectric.buildActivity(MyFeedBackActivity.class).setup().get();
        CommTitleView title = feedback.findViewById(R.id.commtitle);
        // Submitting with the box still empty must leave the screen open.
        title.getRightView().performClick();
        waitFor(() -> true);
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.et_my_feedback)).setText("希望加夜间模式");
        // The counter is checked right after setText, before any submit, so it must update from
        // the text change itself.
        assertEquals("193", ((android.widget.TextView) feedback.findViewById(R.id.tv_my_feedback_length)).getText().toString());
        title.getRightView().performClick();
        waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.tv_my_setting_logout).performClick();
        // The confirm dialog is a DialogFragment added on click; it is the first fragment once the
        // list is non-empty, and its right-hand button confirms.
        waitFor(() -> !settings.getSupportFragmentManager().getFragments().isEmpty());
        DialogFragment ask = (DialogFragment) settings.getSupportFragmentManager().getFragments().get(0);
        ask.getView().findViewById(R.id.tv_right).performClick();
        // peekNextStartedActivity checks without consuming, so the following
        // getNextStartedActivity still returns the same intent.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Log-out clears the in-memory user as well as opening login.
        assertNull(UserManager.getInstance().getUserInfo());
    }
}
