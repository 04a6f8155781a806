/*
 * Maps UserInfo objects to rows of USER_INFO and back for greenDAO. Properties gives each field a
 * column index; createTable and dropTable manage the table; bindValues writes an entity into an
 * insert or update statement in that index order; and the readEntity overloads rebuild or refill
 * an entity from a cursor. The key is the nullable Long id, stored in _id and taken from the row
 * id after insert.
 */
package com.melsanor.school_common_lib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melsanor.school_common_lib.entity.UserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_INFO", in the shape greenDAO generates. The columns follow the parameter
 * order of UserInfo's all-args constructor, so college and third_from come last.
 */
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    /**
     * createTable and dropTable spell the name out instead of using this constant, so a rename
     * must change all three places.
     */
    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo; the ordinal is the column index.
     */
    public static class Properties {
        /**
         * Only this property is the primary key; its column is named _id, and its Long type lets a
         * new entity carry no id yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * int properties are primitives that can't be null, which is why their columns are NOT
         * NULL and they are read without an isNull check.
         */
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Gender = new Property(3, int.class, "gender", false, "GENDER");
        public final static Property Head_img_id = new Property(4, String.class, "head_img_id", false, "HEAD_IMG_ID");
        public final static Property University = new Property(5, String.class, "university", false, "UNIVERSITY");
        public final static Property University_name = new Property(6, String.class, "university_name", false, "UNIVERSITY_NAME");
        public final static Property Signature = new Property(7, String.class, "signature", false, "SIGNATURE");
        public final static Property Is_banned = new Property(8, int.class, "is_banned", false, "IS_BANNED");
        public final static Property Is_label = new Property(9, int.class, "is_label", false, "IS_LABEL");
        public final static Property Is_user_info = new Property(10, int.class, "is_user_info", false, "IS_USER_INFO");
        public final static Property Head_img_url = new Property(11, String.class, "head_img_url", false, "HEAD_IMG_URL");
        public final static Property Mobile = new Property(12, String.class, "mobile", false, "MOBILE");
        public final static Property Birthday = new Property(13, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Entrance_at = new Property(14, String.class, "entrance_at", false, "ENTRANCE_AT");
        /**
         * College and third_from take the last indexes, 15 and 16, so columns, bind slots and
         * constructor arguments must all keep this order.
         */
        public final static Property College = new Property(15, String.class, "college", false, "COLLEGE");
        /**
         * Property names match the entity's field names, and the column names are those names in
         * upper case.
         */
        public final static Property Third_from = new Property(16, String.class, "third_from", false, "THIRD_FROM");
    }

    public UserInfoDao(DaoConfig config) {
        super(config);
    }

    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table exists; with false it
        // fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order and constraints mirror the Properties indexes; TEXT columns allow NULL,
        // matching the String fields.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"TYPE\" INTEGER NOT NULL," + // 1: type
                "\"NICKNAME\" TEXT," + // 2: nickname
                "\"GENDER\" INTEGER NOT NULL," + // 3: gender
                "\"HEAD_IMG_ID\" TEXT," + // 4: head_img_id
                "\"UNIVERSITY\" TEXT," + // 5: university
                "\"UNIVERSITY_NAME\" TEXT," + // 6: university_name
                "\"SIGNATURE\" TEXT," + // 7: signature
                "\"IS_BANNED\" INTEGER NOT NULL," + // 8: is_banned
                "\"IS_LABEL\" INTEGER NOT NULL," + // 9: is_label
                "\"IS_USER_INFO\" INTEGER NOT NULL," + // 10: is_user_info
                "\"HEAD_IMG_URL\" TEXT," + // 11: head_img_url
                "\"MOBILE\" TEXT," + // 12: mobile
                "\"BIRTHDAY\" TEXT," + // 13: birthday
                "\"ENTRANCE_AT\" TEXT," + // 14: entrance_at
                "\"COLLEGE\" TEXT," + // 15: college
                "\"THIRD_FROM\" TEXT);"); // 16: third_from
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // The statement may be reused across entities; clearing first makes each skipped null
        // field NULL rather than the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id NULL, and since an INTEGER PRIMARY KEY column is SQLite's row id,
        // SQLite then picks the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind slots are 1-based, one above the property index: type, index 1, goes to slot 2.
        stmt.bindLong(2, entity.getType());
        String nickname = entity.getNickname();
        // Null strings are skipped and so stay NULL after clearBindings.
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
        stmt.bindLong(4, entity.getGender());
        String head_img_id = entity.getHead_img_id();
        if (head_img_id != null) {
            stmt.bindString(5, head_img_id);
        }
        String university = entity.getUniversity();
        if (university != null) {
            stmt.bindString(6, university);
        }
        String university_name = entity.getUniversity_name();
        if (university_name != null) {
            stmt.bindString(7, university_name);
        }
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(8, signature);
        }
        // The three int fields are bound unconditionally because their columns are NOT NULL.
        stmt.bindLong(9, entity.getIs_banned());
        stmt.bindLong(10, entity.getIs_label());
        stmt.bindLong(11, entity.getIs_user_info());
        String head_img_url = entity.getHead_img_url();
        if (head_img_url != null) {
            stmt.bindString(12, head_img_url);
        }
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(13, mobile);
        }
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(14, birthday);
        }
        String entrance_at = entity.getEntrance_at();
        if (entrance_at != null) {
            stmt.bindString(15, entrance_at);
        }
        String college = entity.getCollege();
        if (college != null) {
            stmt.bindString(16, college);
        }
        // third_from, bound last, fills slot 17, the highest of the statement.
        String third_from = entity.getThird_from();
        if (third_from != null) {
            stmt.bindString(17, third_from);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // Wraps the Android statement so both statement kinds share the one binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the key sits at
        // offset plus 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the property indexes; with offset 17, nickname is read from column 19.
        return new UserInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // type
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
                cursor.getInt(offset + 3), // gender
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // head_img_id
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // university
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // university_name
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // signature
                cursor.getInt(offset + 8), // is_banned
                cursor.getInt(offset + 9), // is_label
                cursor.getInt(offset + 10), // is_user_info
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // head_img_url
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // mobile
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // birthday
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // entrance_at
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // college
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // third_from
        );
    }

    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Fills an existing entity in place instead of creating one, reading the same columns at
        // the same offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.getInt(offset + 3));
        entity.setHead_img_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUniversity(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUniversity_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSignature(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIs_banned(cursor.getInt(offset + 8));
        entity.setIs_label(cursor.getInt(offset + 9));
        entity.setIs_user_info(cursor.getInt(offset + 10));
        entity.setHead_img_url(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMobile(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBirthday(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEntrance_at(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCollege(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setThird_from(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // After insert the row id is the new _id, since the primary key is an INTEGER PRIMARY KEY;
        // storing it on the entity lets later updates find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserInfo entity) {
        // Tolerates a null entity and returns null; an unsaved entity also yields null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UserInfo entity) {
        // Unlike getKey, this dereferences the entity, so it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this table.
        return true;
    }
}
