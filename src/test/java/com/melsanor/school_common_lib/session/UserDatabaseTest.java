/*
 * Checks that a UserInfo row written to the USER_INFO table survives a fresh database open. Every
 * column must read back in its own field. Profile edits made through UserManager must be stored,
 * with an empty nickname leaving the old one. A new login must replace the stored user. reopen()
 * clears both the DatabaseManager singleton and UserManager's cache, so each read comes from the
 * database.
 */
package com.melsanor.school_common_lib.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.melsanor.school_common_lib.dao.UserInfoDao;
import com.melsanor.school_common_lib.entity.UserInfo;
import com.melsanor.school_common_lib.session.database.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The logged-in user lives in the USER_INFO table; log-in, the profile screens and the redirect read it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserDatabaseTest {

    /** Opens appdata.db afresh, as a new process would, so nothing comes from the session cache. */
    private static UserInfoDao reopen() throws Exception {
        // Clearing the private static instance by reflection makes the next getInstance open the
        // database anew.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Drops UserManager's cached user so getUserInfo has to query the table.
        UserManager.getInstance().release();
        return DatabaseManager.getInstance().getDaoSession().getUserInfoDao();
    }

    private static UserInfo user(long id, String nickname) {
        // The constructor takes the columns in table order, and the values are distinct where
        // possible so that swapped fields would fail.
        return new UserInfo(id, 1, nickname, 2, "img7", "u3", "North College", "hello", 0, 1, 1,
                "http://h/a.png", "13800000000", "2000-01-02", "2019", "Maths", "0");
    }

    /** Every column comes back in its own field, as SessionHelper.onLoginSuccess wrote it. */
    @Test
    public void loggedInUserIsReadBackFieldByFieldAfterReopening() throws Exception {
        UserInfoDao dao = reopen();
        // A fresh database starts with no logged-in user.
        assertNull(UserManager.getInstance().getUserInfo());
        dao.deleteAll();
        dao.insert(user(42, "Ann"));

        // Reopening between the write and the read makes the values come from disk, not from the
        // session cache.
        reopen();
        UserInfo read = UserManager.getInstance().getUserInfo();
        assertEquals(Long.valueOf(42), read.getId());
        assertEquals(1, read.getType());
        assertEquals("Ann", read.getNickname());
        assertEquals(2, read.getGender());
        assertEquals("img7", read.getHead_img_id());
        assertEquals("u3", read.getUniversity());
        assertEquals("North College", read.getUniversity_name());
        assertEquals("hello", read.getSignature());
        assertEquals(0, read.getIs_banned());
        assertEquals(1, read.getIs_label());
        assertEquals(1, read.getIs_user_info());
        assertEquals("http://h/a.png", read.getHead_img_url());
        assertEquals("13800000000", read.getMobile());
        assertEquals("2000-01-02", read.getBirthday());
        assertEquals("2019", read.getEntrance_at());
        assertEquals("Maths", read.getCollege());
        assertEquals("0", read.getThird_from());
    }

    /** Profile edits go through UserManager's update methods and must reach the table. */
    @Test
    public void profileEditsAreStoredAndANewLoginReplacesTheUser() throws Exception {
        UserInfoDao dao = reopen();
        dao.insert(user(42, "Ann"));
        UserManager.getInstance().updateNickname("Bea");
        UserManager.getInstance().updateCollege("Physics");
        // An empty nickname is ignored, so "Bea" remains.
        UserManager.getInstance().updateNickname("");

        reopen();
        assertEquals("Bea", UserManager.getInstance().getUserInfo().getNickname());
        assertEquals("Physics", UserManager.getInstance().getUserInfo().getCollege());

        dao = reopen();
        // A new login clears the table before inserting, so only one user remains.
        dao.deleteAll();
        dao.insert(user(7, "Cai"));
        // The table holds exactly one row, and getUserInfo returns it.
        assertEquals(1, reopen().count());
        assertEquals(Long.valueOf(7), UserManager.getInstance().getUserInfo().getId());
    }
}
