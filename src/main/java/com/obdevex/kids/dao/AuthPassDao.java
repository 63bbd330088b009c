/*
 * Maps AuthPass objects to rows of the AUTH_PASS SQLite table through greenDAO's AbstractDao,
 * keyed by a nullable Long _id. createTable and dropTable issue the DDL. The two bindValues
 * overloads write an entity's seven fields into a prepared statement, and readKey and the
 * readEntity methods turn a cursor row back into fields. Column order is the contract they share:
 * Properties ordinals, DDL order, 1-based bind slots and 0-based cursor offsets must all agree, so
 * adding or moving a column means changing all of them together. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity.
 */
package com.obdevex.kids.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obdevex.kids.entities.AuthPass;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "AUTH_PASS".
*/
public class AuthPassDao extends AbstractDao<AuthPass, Long> {

    /**
     * Table name for queries; the DDL strings below repeat it literally, so a rename must change
     * them too.
     */
    public static final String TABLENAME = "AUTH_PASS";

    /**
     * Properties of entity AuthPass.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal (the column's position relative to the cursor offset),
         * Java type, field name, primary-key flag and column name; only _id is flagged as the key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Userid = new Property(1, String.class, "userid", false, "USERID");
        public final static Property Terminalid = new Property(2, String.class, "terminalid", false, "TERMINALID");
        public final static Property IsRead = new Property(3, boolean.class, "isRead", false, "IS_READ");
        public final static Property Ispass = new Property(4, boolean.class, "ispass", false, "ISPASS");
        public final static Property Imei = new Property(5, String.class, "imei", false, "IMEI");
        public final static Property Time = new Property(6, String.class, "time", false, "TIME");
    }


    public AuthPassDao(DaoConfig config) {
        super(config);
    }
    
    public AuthPassDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the CREATE fails when AUTH_PASS already exists; with true it does
        // nothing in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with NULL in _id gets an id
        // chosen by SQLite. The two flag columns are NOT NULL because primitive booleans are
        // always bound as 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"AUTH_PASS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"USERID\" TEXT," + // 1: userid
                "\"TERMINALID\" TEXT," + // 2: terminalid
                "\"IS_READ\" INTEGER NOT NULL ," + // 3: isRead
                "\"ISPASS\" INTEGER NOT NULL ," + // 4: ispass
                "\"IMEI\" TEXT," + // 5: imei
                "\"TIME\" TEXT);"); // 6: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUTH_PASS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AuthPass entity) {
        // The statement is reused across entities, and a null string skips its bind. Clearing
        // first is what makes a skipped slot store NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // Bind slots are 1-based, one above the Property ordinal: _id (ordinal 0) goes to slot
            // 1 and time (ordinal 6) to slot 7. A null _id leaves slot 1 NULL, so the database
            // assigns the key.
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
        // Booleans are stored as 1L or 0L, the values readEntity turns back into booleans.
        stmt.bindLong(4, entity.getIsRead() ? 1L: 0L);
        stmt.bindLong(5, entity.getIspass() ? 1L: 0L);
 
        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(6, imei);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(7, time);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement; the two
     * must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AuthPass entity) {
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
        stmt.bindLong(5, entity.getIspass() ? 1L: 0L);
 
        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(6, imei);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(7, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so with offset 4 it is cursor column
        // 4. A NULL there yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AuthPass readEntity(Cursor cursor, int offset) {
        // offset lets the seven columns start partway through a row. With offset 2, userid comes
        // from cursor column 3 and time from column 8. A flag is true for any nonzero stored
        // value.
        AuthPass entity = new AuthPass( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // terminalid
            cursor.getShort(offset + 3) != 0, // isRead
            cursor.getShort(offset + 4) != 0, // ispass
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imei
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AuthPass entity, int offset) {
        // Refills every field of an existing instance from the row, reading the same column
        // positions as the constructing overload.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTerminalid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsRead(cursor.getShort(offset + 3) != 0);
        entity.setIspass(cursor.getShort(offset + 4) != 0);
        entity.setImei(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AuthPass entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it makes hasKey true afterwards, so
        // later updates and deletes can find the row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AuthPass entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AuthPass entity) {
        // Dereferences entity, so it needs a non-null argument; an entity whose _id is null counts
        // as not yet inserted.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that existing instances may be refilled in place
        // through the three-argument readEntity.
        return true;
    }
    
}
