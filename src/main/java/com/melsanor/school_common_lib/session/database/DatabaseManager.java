/*
 * Opens the app's greenDAO database on the first getInstance and hands out the single DaoSession
 * built on it. The session is stored in the static field before the volatile instance is
 * published, so any caller holding an instance also sees the session.
 */
package com.melsanor.school_common_lib.session.database;

import com.blankj.utilcode.util.Utils;
import com.melsanor.school_common_lib.dao.DaoMaster;
import com.melsanor.school_common_lib.dao.DaoSession;

public class DatabaseManager {

    private volatile static DatabaseManager instance;

    private static DaoSession daoSession;


    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    // One fixed file name, opened through UpgradeOpenHelper so that schema version
                    // changes run its migration.
                    String dbName = "appdata.db";
                    UpgradeOpenHelper openHelper = new UpgradeOpenHelper(Utils.getApp(), dbName, null);
                    // Opening the writable database here creates the file or runs onUpgrade as
                    // needed before any DAO is used; Utils must already hold the application.
                    org.greenrobot.greendao.database.Database db = openHelper.getWritableDb();
                    daoSession = new DaoMaster(db).newSession();
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

}
