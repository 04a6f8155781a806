package com.melsanor.school_common_lib.session.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melsanor.school_common_lib.dao.DaoMaster;
import com.melsanor.school_common_lib.dao.UserInfoDao;

/**
 * Open helper whose override hands the schema change to a helper library.
 */
public class UpgradeOpenHelper extends DaoMaster.DevOpenHelper {

    public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void a(org.greenrobot.greendao.a.a_2 db, int oldVersion, int newVersion) {
        com.github.yuweiguocn.library.greendao.a_2.a(db, new com.github.yuweiguocn.library.greendao.a_2.a_3() {
            @Override
            public void a(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
                // ifNotExists and ifExists are passed through unchanged, so the library decides
                // whether existing tables are kept.
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void b(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, UserInfoDao.class);
    }
}
