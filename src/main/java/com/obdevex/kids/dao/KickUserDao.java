/*
 * Maps KickUser objects to rows of the KICK_USER SQLite table for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues writes an entity's six fields into a
 * prepared statement, and readKey and readEntity rebuild the entity from a cursor row. Both
 * directions follow the Properties ordinals 0 to 5: ordinal n is bound at index n+1 and read from
 * column offset+n. The key _id starts out null and is filled from the SQLite row id by
 * updateKeyAfterInsert.
 */
package com.obdevex.kids.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obdevex.kids.entities.KickUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "KICK_USER".
*/
public class KickUserDao extends AbstractDao<KickUser, Long> {

    /**
     * The SQL in createTable and dropTable uses the literal name and does not read this constant.
     */
    public static final String TABLENAME = "KICK_USER";

    /**
     * Properties of entity KickUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 5 must match the column order in createTable and the order of the
         * calls in bindValues and readEntity.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Userid = new Property(1, String.class, "userid", false, "USERID");
        public final static Property Terminalid = new Property(2, String.class, "terminalid", false, "TERMINALID");
        /**
         * IsRead is the only non-nullable field besides _id's position as primary key; it is
         * stored as 1 or 0 in a NOT NULL INTEGER column.
         */
        public final static Property IsRead = new Property(3, boolean.class, "isRead", false, "IS_READ");
        /**
         * Imei and Time are nullable Strings kept in TEXT columns.
         */
        public final static Property Imei = new Property(4, String.class, "imei", false, "IMEI");
        public final static Property Time = new Property(5, String.class, "time", false, "TIME");
    }


    /**
     * This constructor passes no session; the other also passes the DaoSession to AbstractDao.
     */
    public KickUserDao(DaoConfig config) {
        super(config);
    }
    
    public KickUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left unchanged; with false, a second create
        // raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"KICK_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"USERID\" TEXT," + // 1: userid
                "\"TERMINALID\" TEXT," + // 2: terminalid
                "\"IS_READ\" INTEGER NOT NULL ," + // 3: isRead
                "\"IMEI\" TEXT," + // 4: imei
                "\"TIME\" TEXT);"); // 5: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KICK_USER\"";
        db.execSQL(sql);
    }

    /**
     * Binds each field at ordinal+1; for example, Imei (ordinal 4) is bound at index 5, and Time
     * (ordinal 5) at index 6.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, KickUser entity) {
        // The statement is reused, so clearing it makes a skipped null field bind as SQL NULL
        // rather than keep the previous value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // Leaving a null _id unbound lets SQLite's AUTOINCREMENT assign the id on insert.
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
 
        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(5, imei);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(6, time);
        }
    }

    /**
     * Repeats the same bindings for the platform SQLiteStatement, so both overloads must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, KickUser entity) {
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
 
        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(5, imei);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(6, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from column offset+0, giving null for a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the row starting at offset; for example, with offset 2, IMEI is
     * read from column 6. Any nonzero IS_READ value becomes true.
     */
    @Override
    public KickUser readEntity(Cursor cursor, int offset) {
        KickUser entity = new KickUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // terminalid
            cursor.getShort(offset + 3) != 0, // isRead
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imei
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // time
        );
        return entity;
    }
     
    /**
     * Refreshes an existing entity in place from the row at offset, using the same mapping as the
     * constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, KickUser entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTerminalid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsRead(cursor.getShort(offset + 3) != 0);
        entity.setImei(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /**
     * Writes the insert's row id into _id so that later updates and deletes can address the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(KickUser entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity and for an entity that has not been inserted.
     */
    @Override
    public Long getKey(KickUser entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Returns true only when _id is set.
     */
    @Override
    public boolean hasKey(KickUser entity) {
        return entity.get_id() != null;
    }

    /**
     * Marks the entity as mutable, which updateKeyAfterInsert and the in-place readEntity rely on
     * when they set its fields.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
