/*
 * Maps SosMsg entities to rows of the SOS_MSG SQLite table through greenDAO's AbstractDao, which
 * calls these hooks whenever it inserts, updates or loads rows. One column order ties the code
 * together: Property ordinals, the CREATE TABLE column list, the 1-based statement indices in both
 * bindValues overloads and the cursor offsets in readEntity all follow it. The _id column is an
 * autoincrement key, so an entity saved without an id gets the new row id written back by
 * updateKeyAfterInsert.
 */
package com.obdevex.kids.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obdevex.kids.entities.SosMsg;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SOS_MSG".
*/
public class SosMsgDao extends AbstractDao<SosMsg, Long> {

    /**
     * createTable and dropTable repeat this name as literals, so a rename must change all three.
     */
    public static final String TABLENAME = "SOS_MSG";

    /**
     * Properties of entity SosMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position used by createTable and readEntity, and true
         * marks the primary key; reordering a Property means reordering both of those as well.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Userid = new Property(1, String.class, "userid", false, "USERID");
        public final static Property Terminalid = new Property(2, String.class, "terminalid", false, "TERMINALID");
        /**
         * isRead is a primitive boolean kept as an INTEGER NOT NULL column holding 0 or 1.
         */
        public final static Property IsRead = new Property(3, boolean.class, "isRead", false, "IS_READ");
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
        public final static Property Userterminalname = new Property(5, String.class, "userterminalname", false, "USERTERMINALNAME");
        public final static Property Pushdesc = new Property(6, String.class, "pushdesc", false, "PUSHDESC");
        /**
         * Both are primitive ints, so they always have a value and their columns are NOT NULL.
         */
        public final static Property Gaodelat = new Property(7, int.class, "gaodelat", false, "GAODELAT");
        public final static Property Gaodelng = new Property(8, int.class, "gaodelng", false, "GAODELNG");
    }


    public SosMsgDao(DaoConfig config) {
        super(config);
    }
    
    public SosMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table is already present,
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ever-increasing ids that are never reused after a
        // delete.
        db.execSQL("CREATE TABLE " + constraint + "\"SOS_MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"USERID\" TEXT," + // 1: userid
                "\"TERMINALID\" TEXT," + // 2: terminalid
                "\"IS_READ\" INTEGER NOT NULL ," + // 3: isRead
                "\"TIME\" TEXT," + // 4: time
                "\"USERTERMINALNAME\" TEXT," + // 5: userterminalname
                "\"PUSHDESC\" TEXT," + // 6: pushdesc
                "\"GAODELAT\" INTEGER NOT NULL ," + // 7: gaodelat
                "\"GAODELNG\" INTEGER NOT NULL );"); // 8: gaodelng
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SOS_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SosMsg entity) {
        // Clearing first resets every parameter to NULL, so a null field skipped below is written
        // as NULL rather than keeping a value bound for an earlier entity on the same statement.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // A null _id leaves parameter 1 NULL, and SQLite then assigns a new row id on insert.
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
        // true is stored as 1 and false as 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(4, entity.getIsRead() ? 1L: 0L);
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
 
        String userterminalname = entity.getUserterminalname();
        if (userterminalname != null) {
            stmt.bindString(6, userterminalname);
        }
 
        String pushdesc = entity.getPushdesc();
        if (pushdesc != null) {
            stmt.bindString(7, pushdesc);
        }
        stmt.bindLong(8, entity.getGaodelat());
        stmt.bindLong(9, entity.getGaodelng());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SosMsg entity) {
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
 
        String pushdesc = entity.getPushdesc();
        if (pushdesc != null) {
            stmt.bindString(7, pushdesc);
        }
        stmt.bindLong(8, entity.getGaodelat());
        stmt.bindLong(9, entity.getGaodelng());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the key sits at offset + 0;
        // a NULL key reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SosMsg readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; nullable text columns turn SQL NULL into null, while the
        // NOT NULL columns are read directly, e.g. IS_READ 1 gives isRead true.
        SosMsg entity = new SosMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // terminalid
            cursor.getShort(offset + 3) != 0, // isRead
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userterminalname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pushdesc
            cursor.getInt(offset + 7), // gaodelat
            cursor.getInt(offset + 8) // gaodelng
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SosMsg entity, int offset) {
        // Refreshes an existing instance in place with the same per-column mapping as the
        // constructor form above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTerminalid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsRead(cursor.getShort(offset + 3) != 0);
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserterminalname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPushdesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGaodelat(cursor.getInt(offset + 7));
        entity.setGaodelng(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SosMsg entity, long rowId) {
        // Storing the row id as the key lets later updates and deletes find this row, e.g. rowId
        // 42 makes get_id() return 42.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SosMsg entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SosMsg entity) {
        // Unlike getKey, this reads the entity directly, so the caller must pass a non-null
        // entity.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update statements for these entities.
        return true;
    }
    
}
