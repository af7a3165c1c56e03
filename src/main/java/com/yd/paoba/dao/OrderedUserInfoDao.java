/*
 * Maps OrderedUserInfo objects to table ORDERED_USER_INFO using only the generated greenDAO
 * plumbing, with no queries of its own; callers use the inherited insert, update, delete, load and
 * queryBuilder. bindValues, both readEntity methods and the CREATE TABLE text all follow the
 * Properties order id, userId, userName, headIcon, dt, so a new column has to go at the same
 * position in each. Nothing in the table or the DAO stops two rows from sharing a userId.
 */
package com.yd.paoba.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ORDERED_USER_INFO".
*/
public class OrderedUserInfoDao extends AbstractDao<OrderedUserInfo, Long> {

    public static final String TABLENAME = "ORDERED_USER_INFO";

    /**
     * Properties of entity OrderedUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals here are the cursor offsets used in readEntity; bind positions in bindValues
         * are each one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property HeadIcon = new Property(3, String.class, "headIcon", false, "HEAD_ICON");
        public final static Property Dt = new Property(4, Long.class, "dt", false, "DT");
    };


    public OrderedUserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public OrderedUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, createAllTables can run on an existing database without failing
        // on this table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ORDERED_USER_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USER_ID' TEXT," + // 1: userId
                "'USER_NAME' TEXT," + // 2: userName
                "'HEAD_ICON' TEXT," + // 3: headIcon
                "'DT' INTEGER);"); // 4: dt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ORDERED_USER_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OrderedUserInfo entity) {
        // The statement is reused across entities, so clearing first makes every null field bind
        // as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, so SQLite assigns a new row id on insert.
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String headIcon = entity.getHeadIcon();
        if (headIcon != null) {
            stmt.bindString(4, headIcon);
        }
 
        Long dt = entity.getDt();
        if (dt != null) {
            // dt is stored as a plain long with no conversion.
            stmt.bindLong(5, dt);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrderedUserInfo readEntity(Cursor cursor, int offset) {
        // The isNull checks keep NULL columns null; getLong alone would return 0 for them.
        OrderedUserInfo entity = new OrderedUserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // headIcon
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // dt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrderedUserInfo entity, int offset) {
        // Overwrites every field of an existing object, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeadIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDt(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(OrderedUserInfo entity, long rowId) {
        // Writes the row id returned by insert back into the entity, so update and delete find the
        // row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrderedUserInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows update to write changed rows back by _id.
        return true;
    }
    
}
