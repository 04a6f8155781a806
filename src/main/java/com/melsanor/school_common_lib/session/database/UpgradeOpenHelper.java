/*
 * Open helper for the app database that migrates data when the schema version changes, instead of
 * wiping it. The DevOpenHelper base drops and recreates all tables on upgrade. This override
 * passes the work to MigrationHelper, with callbacks that create and drop tables through
 * DaoMaster. UserInfoDao is named as the table whose rows are migrated.
 */
package com.melsanor.school_common_lib.session.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melsanor.school_common_lib.dao.DaoMaster;
import com.melsanor.school_common_lib.dao.UserInfoDao;

public class UpgradeOpenHelper extends DaoMaster.DevOpenHelper {

    public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
        com.github.yuweiguocn.library.greendao.MigrationHelper.migrate(db, new com.github.yuweiguocn.library.greendao.MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
                // ifNotExists lets the helper recreate tables without failing on those that
                // already exist.
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
                // ifExists lets the drop step pass over tables that are not there.
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, UserInfoDao.class);
    }
}
