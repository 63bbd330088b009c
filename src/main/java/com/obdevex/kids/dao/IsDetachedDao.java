/*
 * Maps IsDetached objects to rows of the IS_DETACHED SQLite table for greenDAO's AbstractDao.
 * createTable and dropTable issue the schema SQL, the bindValues overloads copy an entity into a
 * prepared statement, and readKey and the readEntity overloads copy a cursor row back into an
 * entity. Column ordinals 0 to 8 in Properties tie these steps together: ordinal n is bound at
 * index n+1 and read from column offset+n. The _id key starts out null, is filled by
 * updateKeyAfterInsert after an insert, and is then reported by getKey and hasKey.
 */
package com.obdevex.kids.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obdevex.kids.entities.IsDetached;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "IS_DETACHED".
*/
public class IsDetachedDao extends AbstractDao<IsDetached, Long> {

    /**
     * createTable and dropTable write the table name as literal SQL text and do not use this
     * constant.
     */
    public static final String TABLENAME = "IS_DETACHED";

    /**
     * Properties of entity IsDetached.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal must match the column's position in createTable and its slot in bindValues
         * and readEntity; reordering one without the others shifts every later field.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Userid = new Property(1, String.class, "userid", false, "USERID");
        public final static Property Terminalid = new Property(2, String.class, "terminalid", false, "TERMINALID");
        /**
         * IsRead is the only boolean here and is stored as 1 or 0.
         */
        public final static Property IsRead = new Property(3, boolean.class, "isRead", false, "IS_READ");
        /**
         * Time and Userterminalname are nullable Strings kept in TEXT columns.
         */
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
        public final static Property Userterminalname = new Property(5, String.class, "userterminalname", false, "USERTERMINALNAME");
        /**
         * Gaodelat, Gaodelng and Isdetached are plain ints in NOT NULL INTEGER columns. Isdetached
         * is not mapped to a boolean, so any integer value is stored and read back unchanged.
         */
        public final static Property Gaodelat = new Property(6, int.class, "gaodelat", false, "GAODELAT");
        public final static Property Gaodelng = new Property(7, int.class, "gaodelng", false, "GAODELNG");
        public final static Property Isdetached = new Property(8, int.class, "isdetached", false, "ISDETACHED");
    }


    /**
     * This constructor passes no session; the second one also passes the DaoSession to
     * AbstractDao.
     */
    public IsDetachedDao(DaoConfig config) {
        super(config);
    }
    
    public IsDetachedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // If ifNotExists is true, an existing table is left as it is; otherwise creating it again
        // raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"IS_DETACHED\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"USERID\" TEXT," + // 1: userid
                "\"TERMINALID\" TEXT," + // 2: terminalid
                "\"IS_READ\" INTEGER NOT NULL ," + // 3: isRead
                "\"TIME\" TEXT," + // 4: time
                "\"USERTERMINALNAME\" TEXT," + // 5: userterminalname
                "\"GAODELAT\" INTEGER NOT NULL ," + // 6: gaodelat
                "\"GAODELNG\" INTEGER NOT NULL ," + // 7: gaodelng
                "\"ISDETACHED\" INTEGER NOT NULL );"); // 8: isdetached
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // If ifExists is false and the table is missing, the DROP raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IS_DETACHED\"";
        db.execSQL(sql);
    }

    /**
     * Binds each field at ordinal+1; for example, Gaodelat (ordinal 6) goes to index 7, and
     * Isdetached (ordinal 8) goes to index 9.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, IsDetached entity) {
        // The statement is reused across entities, so clearing it stops a null String from
        // inheriting the previous entity's bound value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // When _id is null, index 1 stays unbound and SQLite's AUTOINCREMENT supplies the id on
        // insert.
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
        // isRead is written as 1L or 0L.
        stmt.bindLong(4, entity.getIsRead() ? 1L: 0L);
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
 
        String userterminalname = entity.getUserterminalname();
        if (userterminalname != null) {
            stmt.bindString(6, userterminalname);
        }
        // The three int fields are widened to long for binding, so their values are unchanged; for
        // example, -5 is stored as -5.
        stmt.bindLong(7, entity.getGaodelat());
        stmt.bindLong(8, entity.getGaodelng());
        stmt.bindLong(9, entity.getIsdetached());
    }

    /**
     * Performs the same bindings for the platform SQLiteStatement, so any column change must be
     * repeated here.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IsDetached entity) {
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
        stmt.bindLong(4, entity.getIsRead() ? 1L: 0L);
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
 
        String userterminalname = entity.getUserterminalname();
        if (userterminalname != null) {
            stmt.bindString(6, userterminalname);
        }
        stmt.bindLong(7, entity.getGaodelat());
        stmt.bindLong(8, entity.getGaodelng());
        stmt.bindLong(9, entity.getIsdetached());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from column offset+0, returning null rather than 0 when the column is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the row at offset; for example, with offset 4, GAODELAT is read
     * from column 10. Nullable TEXT columns and _id are checked with isNull, while NOT NULL
     * columns are read directly.
     */
    @Override
    public IsDetached readEntity(Cursor cursor, int offset) {
        // IS_READ is tested with getShort(...) != 0, so any nonzero stored value reads as true.
        IsDetached entity = new IsDetached( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // terminalid
            cursor.getShort(offset + 3) != 0, // isRead
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userterminalname
            cursor.getInt(offset + 6), // gaodelat
            cursor.getInt(offset + 7), // gaodelng
            cursor.getInt(offset + 8) // isdetached
        );
        return entity;
    }
     
    /**
     * Sets every field of an existing entity from the row at offset, using the same mapping as the
     * constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, IsDetached entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTerminalid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsRead(cursor.getShort(offset + 3) != 0);
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserterminalname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGaodelat(cursor.getInt(offset + 6));
        entity.setGaodelng(cursor.getInt(offset + 7));
        entity.setIsdetached(cursor.getInt(offset + 8));
     }
    
    /**
     * Copies the insert's row id into _id, so the entity can later be updated or deleted by key.
     */
    @Override
    protected final Long updateKeyAfterInsert(IsDetached entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity and for an entity that has not been inserted.
     */
    @Override
    public Long getKey(IsDetached entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Returns true only when _id has been set.
     */
    @Override
    public boolean hasKey(IsDetached entity) {
        return entity.get_id() != null;
    }

    /**
     * Marks the entity as mutable; setting _id after insert and refreshing it in place both depend
     * on this.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
