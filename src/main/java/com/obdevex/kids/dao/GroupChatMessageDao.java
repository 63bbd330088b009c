/*
 * Maps GroupChatMessage objects to rows of the GROUP_CHAT_MESSAGE SQLite table through greenDAO's
 * AbstractDao, which calls these hooks when it inserts, updates, loads and queries. createTable
 * and dropTable manage the schema. The two bindValues overloads write an entity into a prepared
 * statement, and readKey and the two readEntity overloads read a row back from a cursor. Both
 * directions depend on one fixed column order, the ordinals in Properties: the bind index is
 * ordinal plus one, and the cursor column is offset plus ordinal. After an insert,
 * updateKeyAfterInsert stores SQLite's row id in the entity, and getKey and hasKey then report
 * that id.
 */
package com.obdevex.kids.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obdevex.kids.entities.GroupChatMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "GROUP_CHAT_MESSAGE".
*/
public class GroupChatMessageDao extends AbstractDao<GroupChatMessage, Long> {

    /**
     * The CREATE and DROP statements below spell the table name as literal text, so changing this
     * constant alone does not rename the table they use.
     */
    public static final String TABLENAME = "GROUP_CHAT_MESSAGE";

    /**
     * Properties of entity GroupChatMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column ordinal and must match the column
         * order in createTable, bindValues and readEntity. Only _id is marked as the primary key
         * (the true argument), and its column name is the lower-case "_id".
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Userid = new Property(1, String.class, "userid", false, "USERID");
        public final static Property Terminalid = new Property(2, String.class, "terminalid", false, "TERMINALID");
        public final static Property Sender = new Property(3, String.class, "sender", false, "SENDER");
        /**
         * Time, Type, Status, IsRead, IsProcessed and ExtraInfo have primitive types to match
         * their NOT NULL columns, so they are never read back as null.
         */
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        /**
         * Both boolean flags are stored in INTEGER columns as 1 or 0.
         */
        public final static Property IsRead = new Property(8, boolean.class, "isRead", false, "IS_READ");
        public final static Property IsProcessed = new Property(9, boolean.class, "isProcessed", false, "IS_PROCESSED");
        public final static Property ExtraInfo = new Property(10, int.class, "extraInfo", false, "EXTRA_INFO");
    }


    /**
     * This constructor passes no session; the next one also hands the DaoSession to AbstractDao.
     */
    public GroupChatMessageDao(DaoConfig config) {
        super(config);
    }
    
    public GroupChatMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the statement becomes CREATE TABLE IF NOT EXISTS and does
        // nothing if the table already exists; when it is false, creating an existing table fails.
        // The column order here sets ordinals 0 to 10 for the whole class.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_CHAT_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"USERID\" TEXT," + // 1: userid
                "\"TERMINALID\" TEXT," + // 2: terminalid
                "\"SENDER\" TEXT," + // 3: sender
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"CONTENT\" TEXT," + // 5: content
                "\"TYPE\" INTEGER NOT NULL ," + // 6: type
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"IS_READ\" INTEGER NOT NULL ," + // 8: isRead
                "\"IS_PROCESSED\" INTEGER NOT NULL ," + // 9: isProcessed
                "\"EXTRA_INFO\" INTEGER NOT NULL );"); // 10: extraInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_CHAT_MESSAGE\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement. Bind indexes start at 1, so the column with ordinal n
     * goes to index n+1; for example, Time (ordinal 4) is bound at index 5.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupChatMessage entity) {
        // The statement is reused, so clearing it first makes a null field bind as SQL NULL rather
        // than keep the previous entity's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null _id is left unbound, so on insert SQLite assigns the next AUTOINCREMENT id.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(2, userid);
        }
 
        String terminalid = entity.getTerminalid();
        if (terminalid != null) {
            stmt.bindString(3, terminalid);
        }
 
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(4, sender);
        }
        stmt.bindLong(5, entity.getTime());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getStatus());
        // Booleans are written as 1 or 0; for example, isRead true binds 1 at index 9.
        stmt.bindLong(9, entity.getIsRead() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsProcessed() ? 1L: 0L);
        stmt.bindLong(11, entity.getExtraInfo());
    }

    /**
     * Makes the same bindings as the DatabaseStatement overload, for the platform SQLiteStatement,
     * so any column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupChatMessage entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(2, userid);
        }
 
        String terminalid = entity.getTerminalid();
        if (terminalid != null) {
            stmt.bindString(3, terminalid);
        }
 
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(4, sender);
        }
        stmt.bindLong(5, entity.getTime());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getIsRead() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsProcessed() ? 1L: 0L);
        stmt.bindLong(11, entity.getExtraInfo());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is in column offset+0, and a NULL there gives a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the row whose fields start at column offset. For example, with
     * offset 3, TIME is read from column 7. The _id column and the TEXT columns are checked with
     * isNull first, while the NOT NULL columns are read directly.
     */
    @Override
    public GroupChatMessage readEntity(Cursor cursor, int offset) {
        // IS_READ and IS_PROCESSED are tested with getShort(...) != 0, so any nonzero stored value
        // reads as true.
        GroupChatMessage entity = new GroupChatMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // terminalid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sender
            cursor.getLong(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.getInt(offset + 6), // type
            cursor.getInt(offset + 7), // status
            cursor.getShort(offset + 8) != 0, // isRead
            cursor.getShort(offset + 9) != 0, // isProcessed
            cursor.getInt(offset + 10) // extraInfo
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row at offset, using the same column
     * mapping as the constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, GroupChatMessage entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTerminalid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSender(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setIsRead(cursor.getShort(offset + 8) != 0);
        entity.setIsProcessed(cursor.getShort(offset + 9) != 0);
        entity.setExtraInfo(cursor.getInt(offset + 10));
     }
    
    /**
     * Called after an insert with the row id SQLite returned; for example, rowId 42 makes get_id()
     * return 42, so later updates and deletes can find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(GroupChatMessage entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity and for an entity whose _id has not been set.
     */
    @Override
    public Long getKey(GroupChatMessage entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Returns true once _id is set, whether by the caller or by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(GroupChatMessage entity) {
        return entity.get_id() != null;
    }

    /**
     * Marks the entity as mutable; updateKeyAfterInsert and the in-place readEntity both set its
     * fields after construction.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
