/*
 * Walks the profile screen field by field: each row opens its editor or dialog, the test gives it
 * a value, then polls the shown text until the saved value appears. It borrows MessageCentreTest
 * for the server, login and helpers, so setUp starts that server and stores a fresh login before
 * any screen is built, and tearDown stops it. At the end the profile is fetched from the server,
 * and a newly built MyInfoActivity is checked to show the saved values.
 */
package com.melsanor.school_speech.ui.my;

import static com.melsanor.school_speech.ui.message.MessageCentreTest.call;
import static com.melsanor.school_speech.ui.message.MessageCentreTest.login;
import static com.melsanor.school_speech.ui.message.MessageCentreTest.next;
import static com.melsanor.school_speech.ui.message.MessageCentreTest.text;
import static com.melsanor.school_speech.ui.message.MessageCentreTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.melsanor.comm_core.weight.commtitle.CommTitleView;
import com.melsanor.school_common_lib.entity.LoginUserInfo;
import com.melsanor.school_common_lib.entity.UserInfo;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity.ParamsBean;
import com.melsanor.school_common_lib.session.UserManager;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.post.SessionHelper;
import com.melsanor.school_speech.ui.message.MessageCentreTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** J19: each profile field is edited on its screen, saved on the server and shown again. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

    /**
     * The instance is kept only to run its setUp and tearDown; the imported static helpers use its
     * static server.
     */
    private final MessageCentreTest session = new MessageCentreTest();

    @Before
    public void setUp() {
        session.setUp();
        // Stores the returned session, so the screens built below belong to this user.
        SessionHelper.onLoginSuccess(login("13900000031", "小西"));
    }

    @After
    public void tearDown() {
        session.tearDown();
    }

    @Test
    public void everyFieldIsSavedAndShownAgain() throws Exception {
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        View root = info.getWindow().getDecorView();

        info.findViewById(R.id.ll_my_update_nickname).performClick();
        // A name of two spaces is rejected with the blank-name toast, and the same editor is then
        // reused for the real value.
        MyUpDataNameActivity name = edit(MyUpDataNameActivity.class, next(info), R.id.et_my_nickname, "  ");
        assertEquals(info.getString(R.string.nick_name_cannot_blank), ShadowToast.getTextOfLatestToast());
        save(name, R.id.et_my_nickname, "小南 ");
        // The saved value has a trailing space; the row is awaited to show the name without it, so
        // it is trimmed before display.
        waitFor(() -> text(root, R.id.tv_my_nickname).equals("小南"));

        info.findViewById(R.id.ll_my_update_sign).performClick();
        edit(MySignActivity.class, next(info), R.id.et_my_sign, "爱跑步");
        waitFor(() -> text(root, R.id.tv_my_sign).equals("爱跑步"));

        info.findViewById(R.id.ll_my_update_sex).performClick();
        // Item 0 of the sex dialog is expected to give 男, stored on the server as gender 1
        // (checked below).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> text(root, R.id.tv_my_sex).equals("男"));

        info.findViewById(R.id.ll_my_update_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the row is awaited to read
        // 2002-05-06.
        date.updateDate(2002, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(root, R.id.tv_my_birthday).equals("2002-05-06"));

        // Both permissions are granted before the head row is clicked; item 1 of its dialog then
        // starts the pick intent captured here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        info.findViewById(R.id.rl_my_update_head).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = next(info);
        // A real 4 by 4 PNG is written to the cache so the returned Uri points at a readable
        // image; receiveResult hands it back as the picker's result, and the upload is awaited
        // until the head URL is non-empty.
        File picture = new File(info.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> !UserManager.getInstance().getUserInfo().getHead_img_url().isEmpty());

        info.findViewById(R.id.ll_my_update_school).performClick();
        Intent schoolIntent = next(info);
        MySchoolActivity school = Robolectric.buildActivity(MySchoolActivity.class, schoolIntent).setup().get();
        school.findViewById(R.id.rl_my_school_join_date).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Item 1 of the join-year dialog is expected to be last year, so the text is computed from
        // the current calendar year minus one: a run in year Y expects Y − 1.
        String year = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1);
        waitFor(() -> text(school.getWindow().getDecorView(), R.id.tv_my_school_join_date).equals(year));
        school.findViewById(R.id.rl_my_college_info).performClick();
        edit(MyCollegeActivity.class, next(school), R.id.et_my_college, "数学学院");
        waitFor(() -> text(school.getWindow().getDecorView(), R.id.tv_my_college_name).equals("数学学院"));

        // No assignment fixes call's type here, so the result is cast to LoginUserInfo explicitly.
        UserInfo saved = ((LoginUserInfo) call("user.user-info", ParamsBean.create())).getUser_info();
        assertEquals("小南", saved.getNickname());
        assertEquals("爱跑步", saved.getSignature());
        assertEquals(1, saved.getGender());
        assertEquals("2002-05-06", saved.getBirthday());
        assertEquals(year, saved.getEntrance_at());
        assertEquals("数学学院", saved.getCollege());
        // The stored URL keeps the uploaded file's .png extension.
        assertTrue(saved.getHead_img_url().endsWith(".png"));
        MyInfoActivity again = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        waitFor(() -> text(again.getWindow().getDecorView(), R.id.tv_my_nickname).equals("小南"));
        assertEquals("2002-05-06", text(again.getWindow().getDecorView(), R.id.tv_my_birthday));
    }

    /** Opens the editor the intent names, types the text and saves it with the title bar's right button. */
    private static <T extends Activity> T edit(Class<T> editor, Intent intent, int field, String value) {
        // Built from the intent the parent started, so any extras it passed reach the editor.
        return save(Robolectric.buildActivity(editor, intent).setup().get(), field, value);
    }

    private static <T extends Activity> T save(T editor, int field, String value) {
        ((EditText) editor.findViewById(field)).setText(value);
        ((CommTitleView) editor.findViewById(R.id.commtitle)).getRightView().performClick();
        // No particular state is awaited here; each caller then waits for the parent screen to
        // show the value.
        waitFor(() -> true);
        return editor;
    }
}
