/*
 * Maps MessageExtra objects to rows of MESSAGE_EXTRA, ten columns keyed by an autoincrement _id,
 * on top of greenDAO's AbstractDao. bindValues writes an entity into an insert or update
 * statement, and the two readEntity methods read it back from a cursor at a given offset. The
 * Properties ordinals, the CREATE TABLE column list, the bind positions and the cursor offsets
 * must all stay in the same order. The added methods filter by msgSign, or by user, target and
 * direction, then either rewrite readStatus on every match in one transaction or count rows to
 * answer yes/no questions about a conversation.
 */
package com.yd.paoba.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** 
 * DAO for table "MESSAGE_EXTRA".
*/
public class MessageExtraDao extends AbstractDao<MessageExtra, Long> {

    public static final String TABLENAME = "MESSAGE_EXTRA";

    /**
     * Properties of entity MessageExtra.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal, used as the cursor offset; bind positions in
         * bindValues are each one higher. Id is the only primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * int rather than Integer, so msgId is never null: its column is NOT NULL, and it is bound
         * and read without a null check.
         */
        public final static Property MsgId = new Property(1, int.class, "msgId", false, "MSG_ID");
        public final static Property MsgSign = new Property(2, String.class, "msgSign", false, "MSG_SIGN");
        public final static Property ReadStatus = new Property(3, String.class, "readStatus", false, "READ_STATUS");
        public final static Property Post = new Property(4, String.class, "post", false, "POST");
        public final static Property ConversationType = new Property(5, String.class, "conversationType", false, "CONVERSATION_TYPE");
        public final static Property TargetId = new Property(6, String.class, "targetId", false, "TARGET_ID");
        public final static Property UserId = new Property(7, String.class, "userId", false, "USER_ID");
        public final static Property Msgdirection = new Property(8, String.class, "msgdirection", false, "MSGDIRECTION");
        /**
         * The Date is stored as epoch milliseconds in an INTEGER column, written with getTime and
         * read back with new Date(long).
         */
        public final static Property Dt = new Property(9, java.util.Date.class, "dt", false, "DT");
    };


    public MessageExtraDao(DaoConfig config) {
        super(config);
    }
    
    public MessageExtraDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, the call can run on a database that already has the table
        // without an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE_EXTRA' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'MSG_ID' INTEGER NOT NULL," + // 1: msgId
                "'MSG_SIGN' TEXT," + // 2: msgSign
                "'READ_STATUS' TEXT," + // 3: readStatus
                "'POST' TEXT," + // 4: post
                "'CONVERSATION_TYPE' TEXT," + // 5: conversationType
                "'TARGET_ID' TEXT," + // 6: targetId
                "'USER_ID' TEXT," + // 7: userId
                "'MSGDIRECTION' TEXT," + // 8: msgdirection
                "'DT' INTEGER);"); // 9: dt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE_EXTRA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MessageExtra entity) {
        // The statement is reused across entities, so old bindings are cleared first; any bind
        // that is skipped below then leaves that parameter NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, so SQLite assigns the next autoincrement value on insert.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgId());
 
        String msgSign = entity.getMsgSign();
        if (msgSign != null) {
            stmt.bindString(3, msgSign);
        }
 
        String readStatus = entity.getReadStatus();
        if (readStatus != null) {
            stmt.bindString(4, readStatus);
        }
 
        String post = entity.getPost();
        if (post != null) {
            stmt.bindString(5, post);
        }
 
        String conversationType = entity.getConversationType();
        if (conversationType != null) {
            stmt.bindString(6, conversationType);
        }
 
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(7, targetId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(8, userId);
        }
 
        String msgdirection = entity.getMsgdirection();
        if (msgdirection != null) {
            stmt.bindString(9, msgdirection);
        }
 
        java.util.Date dt = entity.getDt();
        if (dt != null) {
            // Example: a Date 1000 ms after the epoch is stored as 1000.
            stmt.bindLong(10, dt.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's first column sits; each field is read at
        // offset plus its Properties ordinal.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MessageExtra readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, because getLong would turn NULL into
        // 0. msgId skips the check because its column is NOT NULL.
        MessageExtra entity = new MessageExtra( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msgSign
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // readStatus
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // post
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // conversationType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // targetId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // msgdirection
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)) // dt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageExtra entity, int offset) {
        // Fills an existing object in place, so every field is set, nulls included, and no stale
        // value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.getInt(offset + 1));
        entity.setMsgSign(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReadStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPost(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setConversationType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTargetId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMsgdirection(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDt(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MessageExtra entity, long rowId) {
        // Copies the new SQLite row id into the entity, so later updates and deletes by key find
        // this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MessageExtra entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets update and updateInTx write changes back by _id.
        return true;
    }

    public void addMessageExtra(MessageExtra messageExtra) {
        // Inserts a new row even if one with the same msgSign already exists; no uniqueness is
        // checked here.
        insert(messageExtra);
    }

    public void updateReadStatus(String msgSign, String readStatus) {
        // Every row with this msgSign is changed, so duplicates all get the same readStatus; when
        // none match, no row changes.
        List<MessageExtra> list = queryBuilder().where(Properties.MsgSign.eq(msgSign)).list();
        for (MessageExtra messageExtra : list) {
            messageExtra.setReadStatus(readStatus);
        }
        // updateInTx writes all the changed rows inside one transaction, so they are stored
        // together.
        updateInTx(list);
    }

    /**
     * The peer has written again: every message sent to it before counts as read. Only sent rows
     * carry a conversationType.
     */
    public void updateOldMessageRead(String conversationType, String targetId, String userId) {
        // The four conditions are ANDed, so only SEND rows with this exact type, target and user
        // are marked READ.
        List<MessageExtra> list = queryBuilder().where(Properties.ConversationType.eq(conversationType),
                Properties.TargetId.eq(targetId), Properties.UserId.eq(userId),
                Properties.Msgdirection.eq(MessageExtra.SEND)).list();
        for (MessageExtra messageExtra : list) {
            messageExtra.setReadStatus(MessageExtra.READ);
        }
        updateInTx(list);
    }

    /** The conversation has begun once both sides have written. */
    public boolean getConversationCreateTimeByMsgExt(String userId, String targetId) {
        // && short-circuits, so the RECEIVER count runs only when at least one SEND row exists.
        // Example: 2 sent and 0 received gives false; 2 sent and 1 received gives true.
        return count(userId, targetId, MessageExtra.SEND) > 0 && count(userId, targetId, MessageExtra.RECEIVER) > 0;
    }

    /** True while nothing has been sent to targetId yet. */
    public boolean getIsFirstSend(String userId, String targetId) {
        // Uses the same user and target filter as getConversationCreateTimeByMsgExt, restricted to
        // SEND rows.
        return count(userId, targetId, MessageExtra.SEND) == 0;
    }

    private long count(String userId, String targetId, String msgdirection) {
        // count() asks SQLite for the number of matching rows without loading any entities.
        return queryBuilder().where(Properties.UserId.eq(userId), Properties.TargetId.eq(targetId),
                Properties.Msgdirection.eq(msgdirection)).count();
    }

    public MessageExtra getMessageExtraByMsgSign(String msgSign) {
        // limit(1) keeps unique() from failing when several rows share a msgSign; unique() returns
        // null when none match.
        return queryBuilder().where(Properties.MsgSign.eq(msgSign)).limit(1).unique();
    }
    
}
