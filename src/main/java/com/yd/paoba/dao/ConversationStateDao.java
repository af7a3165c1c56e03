/*
 * Maps ConversationState to greenDAO. The static methods create and drop the table, and the
 * overrides copy between an entity and the four columns (id, user id, target id, end time) in
 * column order. The id key is read from the entity and written back after insert. getConversation
 * looks up one row by user and target, addConversation inserts, and updateEndtime combines the two
 * as insert-or-update. Bind positions in bindValues start at one, while cursor columns in
 * readEntity count from offset starting at zero; both follow the Properties ordinals.
 */
package com.yd.paoba.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CONVERSATION_STATE".
*/
public class ConversationStateDao extends AbstractDao<ConversationState, Long> {

    public static final String TABLENAME = "CONVERSATION_STATE";

    /**
     * Properties of entity ConversationState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 match the column order in createTable and the cursor offsets in
         * readEntity, so a change to one needs the others changed too.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property TargetId = new Property(2, String.class, "targetId", false, "TARGET_ID");
        /**
         * A primitive long, which is why END_TIME is NOT NULL and readEntity reads it without a
         * null check.
         */
        public final static Property EndTime = new Property(3, long.class, "endTime", false, "END_TIME");
    };


    public ConversationStateDao(DaoConfig config) {
        super(config);
    }
    
    public ConversationStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the call can run on every open without failing when the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONVERSATION_STATE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USER_ID' TEXT," + // 1: userId
                "'TARGET_ID' TEXT," + // 2: targetId
                "'END_TIME' INTEGER NOT NULL);"); // 3: endTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONVERSATION_STATE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ConversationState entity) {
        // Clearing first keeps a null field unbound, so a reused statement never carries over a
        // value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null, _id stays unbound and SQLite's AUTOINCREMENT assigns the next row
            // id.
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(3, targetId);
        }
        // Always bound, since a primitive cannot be null.
        stmt.bindLong(4, entity.getEndTime());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ConversationState readEntity(Cursor cursor, int offset) {
        ConversationState entity = new ConversationState( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // targetId
            cursor.getLong(offset + 3) // endTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConversationState entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTargetId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Overwrites every field of the given entity in place, nulls included, rather than
        // building a new one.
        entity.setEndTime(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ConversationState entity, long rowId) {
        // Writes the new row id back into the entity so that later update or delete calls on it
        // find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ConversationState entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Must stay true: update(), which updateEndtime uses, relies on entities being updatable.
        return true;
    }

    public ConversationState getConversation(String userId, String targetId) {
        // Returns null when no row matches; limit(1) stops unique from failing when the pair has
        // several rows, and then one of them is returned.
        return queryBuilder().where(Properties.UserId.eq(userId), Properties.TargetId.eq(targetId)).limit(1).unique();
    }

    public void addConversation(ConversationState conversationState) {
        // Does not look for an existing row, so two calls for the same pair leave two rows;
        // updateEndtime avoids that.
        insert(conversationState);
    }

    /** Sets the end time of the pair's row, adding the row when there is none yet. */
    public void updateEndtime(String userId, String targetId, long endTime) {
        // For a new pair, the first call inserts a row with endTime; a second call with 5000 finds
        // that row and sets its end time to 5000.
        ConversationState state = getConversation(userId, targetId);
        if (state == null) {
            insert(new ConversationState(null, userId, targetId, endTime));
        } else {
            state.setEndTime(endTime);
            update(state);
        }
    }
    
}
