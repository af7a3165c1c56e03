/*
 * Maps ConversationExtra entities to the CONVERSATION_EXTRA SQLite table for greenDAO. The static
 * createTable and dropTable methods manage the schema. bindValues writes an entity's fields into
 * an insert or update statement, and the two readEntity overloads build or refill an entity from a
 * cursor row. Column order is fixed by the Properties ordinals: the CREATE TABLE column list, the
 * bind indexes and the cursor offsets all follow that same order, 0 to 7. After an insert,
 * updateKeyAfterInsert copies the generated row id back into the entity so getKey can return it.
 */
package com.yd.paoba.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CONVERSATION_EXTRA".
*/
public class ConversationExtraDao extends AbstractDao<ConversationExtra, Long> {

    /**
     * Must match the quoted table name that createTable and dropTable repeat as literals.
     */
    public static final String TABLENAME = "CONVERSATION_EXTRA";

    /**
     * Properties of entity ConversationExtra.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes the column ordinal, Java type, field name, primary-key flag and
         * column name. Id is the only key and maps to the "_id" column, so these ordinals must
         * match the cursor offsets used in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConversationType = new Property(1, String.class, "conversationType", false, "CONVERSATION_TYPE");
        public final static Property TargetId = new Property(2, String.class, "targetId", false, "TARGET_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        /**
         * The four counters are Integer rather than int, so a NULL column reads back as null
         * instead of 0.
         */
        public final static Property UnreadCount = new Property(4, Integer.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property ReceiveCount = new Property(5, Integer.class, "receiveCount", false, "RECEIVE_COUNT");
        public final static Property SendCount = new Property(6, Integer.class, "sendCount", false, "SEND_COUNT");
        public final static Property HiddenCount = new Property(7, Integer.class, "hiddenCount", false, "HIDDEN_COUNT");
    };


    public ConversationExtraDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this constructor and passes its own cloned config, so this DAO uses that
     * session's identity scope.
     */
    public ConversationExtraDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is reused for both indexes, so with ifNotExists true a rerun on an
        // existing schema creates nothing and raises no error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONVERSATION_EXTRA' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'CONVERSATION_TYPE' TEXT," + // 1: conversationType
                "'TARGET_ID' TEXT," + // 2: targetId
                "'USER_ID' TEXT," + // 3: userId
                "'UNREAD_COUNT' INTEGER," + // 4: unreadCount
                "'RECEIVE_COUNT' INTEGER," + // 5: receiveCount
                "'SEND_COUNT' INTEGER," + // 6: sendCount
                "'HIDDEN_COUNT' INTEGER);"); // 7: hiddenCount
        // Indexes on TARGET_ID and USER_ID let queries that filter on either column avoid a full
        // table scan.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CONVERSATION_EXTRA_TARGET_ID ON CONVERSATION_EXTRA" +
                " (TARGET_ID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CONVERSATION_EXTRA_USER_ID ON CONVERSATION_EXTRA" +
                " (USER_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONVERSATION_EXTRA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ConversationExtra entity) {
        // Clearing first matters because the statement is reused: a field that is null now would
        // otherwise keep the value bound for the previous entity. Unbound parameters are stored as
        // SQL NULL.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one above each Property ordinal. A null id leaves _id as NULL,
        // so SQLite's AUTOINCREMENT assigns the next key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String conversationType = entity.getConversationType();
        if (conversationType != null) {
            stmt.bindString(2, conversationType);
        }
 
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(3, targetId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        Integer unreadCount = entity.getUnreadCount();
        if (unreadCount != null) {
            // The Integer is unboxed and widened to long, and SQLite stores it as INTEGER.
            stmt.bindLong(5, unreadCount);
        }
 
        Integer receiveCount = entity.getReceiveCount();
        if (receiveCount != null) {
            stmt.bindLong(6, receiveCount);
        }
 
        Integer sendCount = entity.getSendCount();
        if (sendCount != null) {
            stmt.bindLong(7, sendCount);
        }
 
        Integer hiddenCount = entity.getHiddenCount();
        if (hiddenCount != null) {
            stmt.bindLong(8, hiddenCount);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, 0 for a plain query, and the key
        // is at column offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ConversationExtra readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset+0 to offset+7, turning each SQL NULL into a Java
        // null.
        ConversationExtra entity = new ConversationExtra( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // conversationType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // targetId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // unreadCount
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // receiveCount
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // sendCount
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // hiddenCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConversationExtra entity, int offset) {
        // Overwrites every field of an existing instance, setting a field to null when its column
        // is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConversationType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTargetId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUnreadCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setReceiveCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSendCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setHiddenCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ConversationExtra entity, long rowId) {
        // rowId is SQLite's rowid for the new row, which equals _id because that column is an
        // INTEGER PRIMARY KEY. For example, the first insert into an empty table gives 1, which is
        // stored in the entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ConversationExtra entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run update statements for this entity.
        return true;
    }
    
}
