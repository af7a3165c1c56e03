/*
 * Stores ogle notices in table OGLE and keeps at most one row per userId through addOgle, which
 * looks up the sender first and then either inserts a row or rewrites the existing one. The
 * generated methods bind and read the five columns in Properties order. The added methods list
 * rows newest first, mark one user's row read by setting unreadCount to 0, delete by primary key,
 * and count rows still unread. The one-row-per-user rule holds only for rows written through
 * addOgle.
 */
package com.yd.paoba.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** 
 * DAO for table "OGLE".
*/
public class OgleDao extends AbstractDao<Ogle, Long> {

    public static final String TABLENAME = "OGLE";

    /**
     * Properties of entity Ogle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals match the cursor offsets in readEntity and are each one less than the bind
         * positions in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Message = new Property(2, String.class, "message", false, "MESSAGE");
        public final static Property Dt = new Property(3, Long.class, "dt", false, "DT");
        public final static Property UnreadCount = new Property(4, Integer.class, "unreadCount", false, "UNREAD_COUNT");
    };


    public OgleDao(DaoConfig config) {
        super(config);
    }
    
    public OgleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID has no UNIQUE constraint; one row per user depends on addOgle.
        db.execSQL("CREATE TABLE " + constraint + "'OGLE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USER_ID' TEXT," + // 1: userId
                "'MESSAGE' TEXT," + // 2: message
                "'DT' INTEGER," + // 3: dt
                "'UNREAD_COUNT' INTEGER);"); // 4: unreadCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'OGLE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Ogle entity) {
        // Bindings are cleared first so that a null field binds as NULL and not as a value left
        // over from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(3, message);
        }
 
        Long dt = entity.getDt();
        if (dt != null) {
            stmt.bindLong(4, dt);
        }
 
        Integer unreadCount = entity.getUnreadCount();
        if (unreadCount != null) {
            // The Integer widens to long for bindLong; the INTEGER column stores it as is.
            stmt.bindLong(5, unreadCount);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Ogle readEntity(Cursor cursor, int offset) {
        // Every column is null-checked, so a NULL dt or unreadCount comes back as null rather than
        // 0.
        Ogle entity = new Ogle( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // message
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // dt
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // unreadCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Ogle entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDt(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUnreadCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Ogle entity, long rowId) {
        // Stores the autoincrement row id in the entity, so a later update or deleteByKey reaches
        // this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Ogle entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** One row per userId: a known user only gets the new dt, message and unreadCount 1. */
    public void addOgle(Context context, Ogle ogle) {
        // limit(1) keeps unique() from throwing if several rows already share this userId; in that
        // case only one of them is updated.
        Ogle fromDb = queryBuilder().where(Properties.UserId.eq(ogle.getUserId())).limit(1).unique();
        if (fromDb == null) {
            // insert writes the new row id back into the passed object.
            insert(ogle);
        } else {
            fromDb.setDt(ogle.getDt());
            fromDb.setMessage(ogle.getMessage());
            // Set to 1 rather than incremented, so a user with several unseen notices still counts
            // as one unread row.
            fromDb.setUnreadCount(1);
            // userId and the row id stay as they were; only dt, message and unreadCount change.
            update(fromDb);
        }
    }

    /** Newest first. */
    public List<Ogle> getAllOgles(Context context) {
        // SQLite sorts NULL below every number, so rows with a NULL dt come last in descending
        // order.
        return queryBuilder().orderDesc(Properties.Dt).list();
    }

    public void updateOgleUnreadCount(Context context, String userId) {
        // When no row exists for this userId there is nothing to mark, and the call does nothing.
        Ogle fromDb = queryBuilder().where(Properties.UserId.eq(userId)).limit(1).unique();
        if (fromDb != null) {
            fromDb.setUnreadCount(0);
            update(fromDb);
        }
    }

    public void delOgleById(Context context, Long id) {
        // Deletes by _id, not by userId; an id with no row deletes nothing.
        deleteByKey(id);
    }

    /** Number of users whose notice is unread. */
    public int getAllUnreadOgleUnreadSize(Context context) {
        // gt(0) skips NULL, because NULL > 0 is not true in SQL; the long count is cast to int.
        // Example: rows with 1, 0 and 1 give 2.
        return (int) queryBuilder().where(Properties.UnreadCount.gt(0)).count();
    }
    
}
