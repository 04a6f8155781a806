/*
 * Checks the update offer that MainActivity shows after the rule has logged in a user. The first
 * test reads the offered version and notes, then uses the button to start, pause and resume the
 * download. It then checks the install intent on the downloaded file. The second test builds a
 * forced offer by hand and shows it on a bare FragmentActivity, so no server offer is involved.
 */
package com.melsanor.school_speech.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsanor.comm_core.util.click.ClickHelper;
import com.melsanor.school_speech.AppRunner;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.TestSession;
import com.melsanor.school_speech.entity.AppUpdataEntity;
import com.melsanor.school_speech.ui.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/** J20: the update app.booted offers at start, downloaded from the server's file host and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    /**
     * Before each test the rule starts a server and logs in; after the test it stops the server.
     * The field is public so tests can read session.server.
     */
    @Rule
    public final TestSession.LoggedIn session = new TestSession.LoggedIn("13800000001");

    private Application app;

    /** The device as an install leaves it, and storage granted as the user would. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppRunner.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void updateDownloadsWithProgressPausesResumesAndStartsTheInstall() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog arrives after setup returns, so the test waits for it instead of looking it
        // up at once.
        TestSession.await(() -> TestSession.shown(main, UpdateDialog.class) != null);
        View dialog = TestSession.shown(main, UpdateDialog.class).getView();
        // These expected texts are the server's offer and change with its seed.
        assertEquals("1.4.0", ((TextView) dialog.findViewById(R.id.tv_app_updata_v)).getText().toString());
        assertEquals("1. 话题广场改版\n2. 修复若干问题", ((TextView) dialog.findViewById(R.id.tv_updata_content)).getText().toString());
        // The close icon is visible for an offer that is not forced, in contrast with the second
        // test.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_updata_cancel).getVisibility());
        TextView update = dialog.findViewById(R.id.tv_updata_now);
        ProgressBar progress = dialog.findViewById(R.id.pb_app_updata);

        // The first tap starts the download. The wait needs both the button's new label and a
        // visible bar.
        update.performClick();
        TestSession.await(() -> update.getText().toString().equals("暂停下载") && progress.getVisibility() == View.VISIBLE);
        // Progress above zero makes sure there is something to pause partway through.
        TestSession.await(() -> progress.getProgress() > 0);
        update.performClick();
        TestSession.await(() -> update.getText().toString().equals("继续下载"));
        // The value at the pause is kept so the end can check that progress never went below it.
        int paused = progress.getProgress();
        // A value below 100 shows the pause came before the end.
        assertTrue(paused < 100);

        // A tap within the button's throttle window after the last one is dropped.
        long pausedAt = System.currentTimeMillis();
        // TestSession.await runs on the wall clock, so this really waits out the window.
        TestSession.await(() -> System.currentTimeMillis() - pausedAt > ClickHelper.WINDOW_MILLIS);
        update.performClick();
        AtomicReference<Intent> install = new AtomicReference<>();
        // getNextStartedActivity removes what it returns. compareAndSet fills the slot only while
        // it is still empty, so polling ends at the first started intent.
        TestSession.await(() -> {
            install.compareAndSet(null, shadowOf(app).getNextStartedActivity());
            return install.get() != null;
        });
        // The expected file is in the app's external downloads directory, and its name carries the
        // offered version.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "version1.4.0APP.apk");
        assertEquals(Intent.ACTION_VIEW, install.get().getAction());
        assertEquals("application/vnd.android.package-archive", install.get().getType());
        // Comparing canonical paths keeps different spellings of the same file from failing the
        // check.
        assertEquals(apk.getCanonicalPath(), new File(install.get().getData().getPath()).getCanonicalPath());
        // 320 × 1024 is 327,680 bytes, far more than the part fetched before the pause.
        assertTrue(apk.length() > 320 * 1024);
        assertTrue(progress.getProgress() >= paused);
        // Once the installer is started, the dialog is no longer among the screen's fragments.
        assertNull(TestSession.shown(main, UpdateDialog.class));
    }

    @Test
    public void aForcedUpdateHasNoClose() {
        // Flags of 1 mark the offer as both an upgrade and forced; the URL is never fetched in
        // this test.
        AppUpdataEntity offer = new AppUpdataEntity();
        offer.upgraded = new AppUpdataEntity.UpgradedBean();
        offer.upgraded.is_upgraded = 1;
        offer.upgraded.is_forced = 1;
        offer.upgraded.version = "2.0.0";
        offer.upgraded.download_url = session.server.baseUrl() + "download/school_speech-2.0.0.apk";
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UpdateDialog.newInstance(offer).show(screen.getSupportFragmentManager(), null);
        // Idling runs the pending fragment transaction, so getView is set for the check below.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(View.GONE, TestSession.shown(screen, UpdateDialog.class).getView().findViewById(R.id.iv_updata_cancel).getVisibility());
    }
}
