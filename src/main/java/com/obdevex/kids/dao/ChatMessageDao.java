/*
 * Persists ChatMessage objects in the CHAT_MESSAGE SQLite table through greenDAO's AbstractDao,
 * keyed by a nullable Long _id. The row holds four nullable TEXT columns, from, to, time and
 * content, and five NOT NULL integers, of which type, status and extraInfo are ints and isRead and
 * isProcessed are 0/1 flags. bindValues writes fields into prepared statements by 1-based slot,
 * and readKey and readEntity read them back by offset plus Properties ordinal, so these positions
 * and the DDL order must stay aligned. An insert's new row id is stored back into the entity by
 * updateKeyAfterInsert.
 */
package com.obdevex.kids.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obdevex.kids.entities.ChatMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CHAT_MESSAGE".
*/
public class ChatMessageDao extends AbstractDao<ChatMessage, Long> {

    /**
     * Table name for queries; the DDL strings repeat it literally.
     */
    public static final String TABLENAME = "CHAT_MESSAGE";

    /**
     * Properties of entity ChatMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 match the DDL column order and give each column's position relative to
         * the read offset; type, status and extraInfo are declared int, so they can never be null.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property From = new Property(1, String.class, "from", false, "FROM");
        public final static Property To = new Property(2, String.class, "to", false, "TO");
        public final static Property Time = new Property(3, String.class, "time", false, "TIME");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property IsRead = new Property(7, boolean.class, "isRead", false, "IS_READ");
        public final static Property IsProcessed = new Property(8, boolean.class, "isProcessed", false, "IS_PROCESSED");
        public final static Property ExtraInfo = new Property(9, int.class, "extraInfo", false, "EXTRA_INFO");
    }


    public ChatMessageDao(DaoConfig config) {
        super(config);
    }
    
    public ChatMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the CREATE fails when CHAT_MESSAGE already exists; with true it
        // does nothing in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The double quotes are required for FROM and TO, which are SQL keywords and could not be
        // column names unquoted. NULL in the AUTOINCREMENT _id makes SQLite assign the key.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"FROM\" TEXT," + // 1: from
                "\"TO\" TEXT," + // 2: to
                "\"TIME\" TEXT," + // 3: time
                "\"CONTENT\" TEXT," + // 4: content
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"IS_READ\" INTEGER NOT NULL ," + // 7: isRead
                "\"IS_PROCESSED\" INTEGER NOT NULL ," + // 8: isProcessed
                "\"EXTRA_INFO\" INTEGER NOT NULL );"); // 9: extraInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the DROP fails if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatMessage entity) {
        // Clearing matters because the statement is reused and null strings skip their bind.
        // Without it, a skipped slot would keep the previous message's text instead of NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // Slot numbers are the ordinal plus one: _id goes to 1, content (ordinal 4) to 5 and
            // extraInfo (ordinal 9) to 10. A null _id leaves slot 1 NULL for the database to fill.
            stmt.bindLong(1, _id);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(2, from);
        }
 
        String to = entity.getTo();
        if (to != null) {
            stmt.bindString(3, to);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        // The int fields widen to long for bindLong and are always bound, which the NOT NULL
        // columns require.
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getStatus());
        // Flags are stored as 1L or 0L.
        stmt.bindLong(8, entity.getIsRead() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsProcessed() ? 1L: 0L);
        stmt.bindLong(10, entity.getExtraInfo());
    }

    /**
     * Same binding as the DatabaseStatement overload but on Android's SQLiteStatement; keep the
     * two identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatMessage entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(2, from);
        }
 
        String to = entity.getTo();
        if (to != null) {
            stmt.bindString(3, to);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getIsRead() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsProcessed() ? 1L: 0L);
        stmt.bindLong(10, entity.getExtraInfo());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key column at offset; a NULL yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChatMessage readEntity(Cursor cursor, int offset) {
        // Positions are offset plus ordinal: with offset 3, content is read from cursor column 7
        // and extraInfo from column 12. Int columns use getInt, and a flag is true for any nonzero
        // value.
        ChatMessage entity = new ChatMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // from
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // to
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // time
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.getInt(offset + 5), // type
            cursor.getInt(offset + 6), // status
            cursor.getShort(offset + 7) != 0, // isRead
            cursor.getShort(offset + 8) != 0, // isProcessed
            cursor.getInt(offset + 9) // extraInfo
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChatMessage entity, int offset) {
        // Refills every field of an existing instance from the row, using the same positions as
        // the constructing overload.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFrom(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setIsRead(cursor.getShort(offset + 7) != 0);
        entity.setIsProcessed(cursor.getShort(offset + 8) != 0);
        entity.setExtraInfo(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChatMessage entity, long rowId) {
        // Puts the row id SQLite assigned into the entity, so hasKey becomes true and later
        // updates target that row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChatMessage entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatMessage entity) {
        // Dereferences entity, so the argument must be non-null; a null _id marks a message not
        // yet inserted.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows AbstractDao to refill existing instances in place through the three-argument
        // readEntity.
        return true;
    }
    
}
