/*
 * Lazily created singleton for the signed-in user's profile, backed by the UserInfo table of the
 * greenDAO database from DatabaseManager. getUserInfo reads the first stored row. Each update
 * method ignores empty input, sets one field on the row from getUserInfo, then calls saveUserInfo.
 * saveUserInfo writes the row back with update.
 */
package com.melsanor.school_common_lib.session;

import android.text.TextUtils;

import com.melsanor.school_common_lib.entity.UserInfo;
import com.melsanor.school_common_lib.session.database.DatabaseManager;

public class UserManager {

    private volatile static UserManager instance;

    private UserManager() {
    }

    public static UserManager getInstance() {
        // Double-checked locking on the volatile field, so threads share a single instance and
        // never see a half-built one.
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        // Loads every row to test for emptiness, then loads them again to take the first; with no
        // rows the result is null.
        if (DatabaseManager.getInstance().getDaoSession().getUserInfoDao().queryBuilder().list().size() > 0) {
            return DatabaseManager.getInstance().getDaoSession().getUserInfoDao().queryBuilder().list().get(0);
        } else {
            return null;
        }
    }

    public void release() {
        // Only drops the reference; the next getInstance builds a new manager, and the stored user
        // data stays in place.
        instance = null;
    }

    public void saveUserInfo() {
        // update writes an existing row by its key and does not insert a new one.
        DatabaseManager.getInstance().getDaoSession().getUserInfoDao().update(getUserInfo());
    }

    public void updateHeadImgUrl(String headImgUrl) {
        // Null or empty values are skipped, so a field can't be cleared through these methods.
        if (!TextUtils.isEmpty(headImgUrl)) {
            UserManager.getInstance().getUserInfo().setHead_img_url(headImgUrl);
            saveUserInfo();
        }
    }

    public void updateNickname(String nickname) {
        if (!TextUtils.isEmpty(nickname)) {
            UserManager.getInstance().getUserInfo().setNickname(nickname);
            saveUserInfo();
        }
    }

    public void updateUniversityName(String universityName) {
        if (!TextUtils.isEmpty(universityName)) {
            UserManager.getInstance().getUserInfo().setUniversity_name(universityName);
            saveUserInfo();
        }
    }

    public void updateEntranceAt(String entranceAt) {
        if (!TextUtils.isEmpty(entranceAt)) {
            UserManager.getInstance().getUserInfo().setEntrance_at(entranceAt);
            saveUserInfo();
        }
    }

    public void updateCollege(String college) {
        if (!TextUtils.isEmpty(college)) {
            UserManager.getInstance().getUserInfo().setCollege(college);
            saveUserInfo();
        }
    }

}
