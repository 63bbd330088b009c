/*
 * Reads and writes AuthPhone objects in the AUTH_PHONE SQLite table through greenDAO's
 * AbstractDao, keyed by a nullable Long _id. The table has ten columns: three NOT NULL boolean
 * flags stored as 0/1 integers and six nullable TEXT columns besides the key. The bindValues
 * overloads copy entity fields into a prepared insert or update statement, and the readEntity
 * methods copy a cursor row back. Both directions depend on one fixed column order shared by
 * Properties, createTable, bind slots and cursor offsets. updateKeyAfterInsert writes the
 * database-assigned id back so that hasKey and getKey see the saved row.
 */
package com.obdevex.kids.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obdevex.kids.entities.AuthPhone;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "AUTH_PHONE".
*/
public class AuthPhoneDao extends AbstractDao<AuthPhone, Long> {

    /**
     * Table name for queries; the DDL strings repeat it literally, so a rename must touch both.
     */
    public static final String TABLENAME = "AUTH_PHONE";

    /**
     * Properties of entity AuthPhone.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 follow the DDL column order and give each column's position relative to
         * the read offset; only _id is flagged as the primary key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Userid = new Property(1, String.class, "userid", false, "USERID");
        public final static Property Terminalid = new Property(2, String.class, "terminalid", false, "TERMINALID");
        public final static Property IsRead = new Property(3, boolean.class, "isRead", false, "IS_READ");
        public final static Property Isauth = new Property(4, boolean.class, "isauth", false, "ISAUTH");
        public final static Property Imei = new Property(5, String.class, "imei", false, "IMEI");
        public final static Property Time = new Property(6, String.class, "time", false, "TIME");
        public final static Property Logid = new Property(7, String.class, "logid", false, "LOGID");
        public final static Property Phone = new Property(8, String.class, "phone", false, "PHONE");
        public final static Property IsProcessed = new Property(9, boolean.class, "isProcessed", false, "IS_PROCESSED");
    }


    public AuthPhoneDao(DaoConfig config) {
        super(config);
    }
    
    public AuthPhoneDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the CREATE fails if AUTH_PHONE already exists; with true it does
        // nothing in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id lets SQLite assign the key when NULL is inserted there. IS_READ,
        // ISAUTH and IS_PROCESSED are NOT NULL because they come from primitive booleans, which
        // are always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"AUTH_PHONE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"USERID\" TEXT," + // 1: userid
                "\"TERMINALID\" TEXT," + // 2: terminalid
                "\"IS_READ\" INTEGER NOT NULL ," + // 3: isRead
                "\"ISAUTH\" INTEGER NOT NULL ," + // 4: isauth
                "\"IMEI\" TEXT," + // 5: imei
                "\"TIME\" TEXT," + // 6: time
                "\"LOGID\" TEXT," + // 7: logid
                "\"PHONE\" TEXT," + // 8: phone
                "\"IS_PROCESSED\" INTEGER NOT NULL );"); // 9: isProcessed
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the DROP fails if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUTH_PHONE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AuthPhone entity) {
        // The statement is reused, and null strings are skipped rather than bound. Clearing first
        // makes each skipped slot NULL instead of a value left from the previous entity.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // Slots are 1-based, one above the ordinal: _id goes to slot 1, phone (ordinal 8) to
            // slot 9 and isProcessed (ordinal 9) to slot 10. A null _id leaves slot 1 NULL for the
            // database to fill.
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
        // Both flags become 1L or 0L, which readEntity reads back with a nonzero check.
        stmt.bindLong(4, entity.getIsRead() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsauth() ? 1L: 0L);
 
        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(6, imei);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(7, time);
        }
 
        String logid = entity.getLogid();
        if (logid != null) {
            stmt.bindString(8, logid);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(9, phone);
        }
        // isProcessed is bound unconditionally because a primitive boolean cannot be null, which
        // suits the NOT NULL column.
        stmt.bindLong(10, entity.getIsProcessed() ? 1L: 0L);
    }

    /**
     * Mirror of the DatabaseStatement overload for Android's SQLiteStatement; any change to one
     * must be repeated in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AuthPhone entity) {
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
        stmt.bindLong(5, entity.getIsauth() ? 1L: 0L);
 
        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(6, imei);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(7, time);
        }
 
        String logid = entity.getLogid();
        if (logid != null) {
            stmt.bindString(8, logid);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(9, phone);
        }
        stmt.bindLong(10, entity.getIsProcessed() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL yields null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AuthPhone readEntity(Cursor cursor, int offset) {
        // Column positions are offset plus ordinal, so with offset 5 logid comes from cursor
        // column 12 and isProcessed from column 14. Flags are true for any nonzero stored value,
        // not only 1.
        AuthPhone entity = new AuthPhone( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // terminalid
            cursor.getShort(offset + 3) != 0, // isRead
            cursor.getShort(offset + 4) != 0, // isauth
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imei
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // time
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // logid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // phone
            cursor.getShort(offset + 9) != 0 // isProcessed
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AuthPhone entity, int offset) {
        // Overwrites all ten fields of an existing instance, using the same positions as the
        // constructing overload.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTerminalid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsRead(cursor.getShort(offset + 3) != 0);
        entity.setIsauth(cursor.getShort(offset + 4) != 0);
        entity.setImei(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLogid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhone(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsProcessed(cursor.getShort(offset + 9) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AuthPhone entity, long rowId) {
        // Puts the row id SQLite assigned into the entity, so later updates and deletes can
        // address the row by _id.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AuthPhone entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AuthPhone entity) {
        // Dereferences entity, so a non-null argument is required; an entity with a null _id
        // counts as not yet inserted.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets AbstractDao refill existing instances in place through the three-argument
        // readEntity.
        return true;
    }
    
}
