/*
 * Maps PushFencing objects to rows of the twelve-column PUSH_FENCING table for greenDAO's
 * AbstractDao, which supplies the statements and cursors and calls these methods. bindValues
 * writes each field to the parameter at its ordinal plus one, and readKey and readEntity read each
 * field from the cursor at offset plus its ordinal. The boolean and the three int fields sit in
 * NOT NULL columns, so they are always bound and read without null checks, while the String fields
 * may be NULL either way. Properties, createTable, both bindValues bodies and both readEntity
 * bodies must keep one column order. After an insert, updateKeyAfterInsert puts the new row id
 * into _id.
 */
package com.obdevex.kids.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obdevex.kids.entities.PushFencing;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PUSH_FENCING".
*/
public class PushFencingDao extends AbstractDao<PushFencing, Long> {

    /**
     * The same name appears as a literal in createTable and dropTable, so all three must change
     * together.
     */
    public static final String TABLENAME = "PUSH_FENCING";

    /**
     * Properties of entity PushFencing.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 11 in the same order as the columns in createTable; _id is the
         * only primary key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Userid = new Property(1, String.class, "userid", false, "USERID");
        public final static Property Terminalid = new Property(2, String.class, "terminalid", false, "TERMINALID");
        public final static Property IsRead = new Property(3, boolean.class, "isRead", false, "IS_READ");
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
        public final static Property Userterminalname = new Property(5, String.class, "userterminalname", false, "USERTERMINALNAME");
        /**
         * gaodelat, gaodelng and notice are primitive ints in INTEGER NOT NULL columns, so a row
         * can never hold NULL for them.
         */
        public final static Property Gaodelat = new Property(6, int.class, "gaodelat", false, "GAODELAT");
        public final static Property Gaodelng = new Property(7, int.class, "gaodelng", false, "GAODELNG");
        public final static Property Fencingid = new Property(8, String.class, "fencingid", false, "FENCINGID");
        public final static Property Fencingname = new Property(9, String.class, "fencingname", false, "FENCINGNAME");
        public final static Property Notice = new Property(10, int.class, "notice", false, "NOTICE");
        public final static Property Pushdesc = new Property(11, String.class, "pushdesc", false, "PUSHDESC");
    }


    public PushFencingDao(DaoConfig config) {
        super(config);
    }
    
    public PushFencingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the call does nothing on a database that already has the table
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is the INTEGER PRIMARY KEY, so it is the SQLite row id; AUTOINCREMENT stops ids of
        // deleted rows from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_FENCING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"USERID\" TEXT," + // 1: userid
                "\"TERMINALID\" TEXT," + // 2: terminalid
                "\"IS_READ\" INTEGER NOT NULL ," + // 3: isRead
                "\"TIME\" TEXT," + // 4: time
                "\"USERTERMINALNAME\" TEXT," + // 5: userterminalname
                "\"GAODELAT\" INTEGER NOT NULL ," + // 6: gaodelat
                "\"GAODELNG\" INTEGER NOT NULL ," + // 7: gaodelng
                "\"FENCINGID\" TEXT," + // 8: fencingid
                "\"FENCINGNAME\" TEXT," + // 9: fencingname
                "\"NOTICE\" INTEGER NOT NULL ," + // 10: notice
                "\"PUSHDESC\" TEXT);"); // 11: pushdesc
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_FENCING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PushFencing entity) {
        // Clearing first makes every skipped null String read as NULL rather than as a value left
        // from a previous entity bound on the same statement.
        stmt.clearBindings();
 
        // A null _id leaves parameter 1 NULL, so SQLite assigns a fresh row id on insert.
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
        // Bound as 1 or 0 every time, since IS_READ is NOT NULL.
        stmt.bindLong(4, entity.getIsRead() ? 1L: 0L);
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
 
        String userterminalname = entity.getUserterminalname();
        if (userterminalname != null) {
            stmt.bindString(6, userterminalname);
        }
        // The ints are widened to long for binding and read back with getInt, so -5 stored here
        // comes back as -5.
        stmt.bindLong(7, entity.getGaodelat());
        stmt.bindLong(8, entity.getGaodelng());
 
        String fencingid = entity.getFencingid();
        if (fencingid != null) {
            stmt.bindString(9, fencingid);
        }
 
        String fencingname = entity.getFencingname();
        if (fencingname != null) {
            stmt.bindString(10, fencingname);
        }
        // notice is bound at index 11, its ordinal 10 plus one, with no null case.
        stmt.bindLong(11, entity.getNotice());
 
        String pushdesc = entity.getPushdesc();
        if (pushdesc != null) {
            stmt.bindString(12, pushdesc);
        }
    }

    /**
     * Same bindings for a plain Android SQLiteStatement; any change to one body has to be made to
     * the other with the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PushFencing entity) {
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
 
        String fencingid = entity.getFencingid();
        if (fencingid != null) {
            stmt.bindString(9, fencingid);
        }
 
        String fencingname = entity.getFencingname();
        if (fencingname != null) {
            stmt.bindString(10, fencingname);
        }
        stmt.bindLong(11, entity.getNotice());
 
        String pushdesc = entity.getPushdesc();
        if (pushdesc != null) {
            stmt.bindString(12, pushdesc);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the column at offset + 0 holds the key; NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PushFencing readEntity(Cursor cursor, int offset) {
        // Reads column offset + i for ordinal i: with offset 0, fencingname comes from column 9,
        // and with offset 12, from column 21.
        PushFencing entity = new PushFencing( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // terminalid
            cursor.getShort(offset + 3) != 0, // isRead
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userterminalname
            cursor.getInt(offset + 6), // gaodelat
            cursor.getInt(offset + 7), // gaodelng
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fencingid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fencingname
            cursor.getInt(offset + 10), // notice
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // pushdesc
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PushFencing entity, int offset) {
        // Overwrites every field of an existing object in place, in the same column order as the
        // readEntity above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTerminalid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Any nonzero stored value reads as true, so a stored 2 gives isRead true.
        entity.setIsRead(cursor.getShort(offset + 3) != 0);
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserterminalname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // No null check on the int columns: their NOT NULL constraint guarantees a value.
        entity.setGaodelat(cursor.getInt(offset + 6));
        entity.setGaodelng(cursor.getInt(offset + 7));
        entity.setFencingid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFencingname(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNotice(cursor.getInt(offset + 10));
        entity.setPushdesc(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PushFencing entity, long rowId) {
        // Because _id is the INTEGER PRIMARY KEY, the returned row id is the new _id; writing it
        // back makes hasKey true afterwards.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PushFencing entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PushFencing entity) {
        // entity is dereferenced with no null check, so callers must not pass null; a null _id
        // means no key yet.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao write the key back through updateKeyAfterInsert after an
        // insert.
        return true;
    }
    
}
