/*
 * Maps UserInfos objects to rows of USER_INFOS and back for greenDAO. Properties gives each field
 * an ordinal that is also its column position. bindValues writes the fields into insert and update
 * statements, readKey and readEntity read them out of cursors, and updateKeyAfterInsert hands the
 * new row id back to the object. DaoMaster calls createTable and dropTable; the AbstractDao base
 * class calls the rest during inserts, loads and queries.
 */
package jobnew.jqdiy.chat.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_INFOS".
 */
public class UserInfosDao extends AbstractDao<UserInfos, Long> {

    public static final String TABLENAME = "USER_INFOS";

    /**
     * Properties of entity UserInfos.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Userid = new Property(1, String.class, "userid", false, "USERID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property Portrait = new Property(3, String.class, "portrait", false, "PORTRAIT");
        public final static Property Status = new Property(4, String.class, "status", false, "STATUS");
    }

    public UserInfosDao(DaoConfig config) {
        super(config);
    }

    public UserInfosDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With IF NOT EXISTS, calling this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing ids of deleted rows. Nothing makes USERID
        // unique, so keeping one row per user depends on callers looking the user up before they
        // insert.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFOS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERID\" TEXT," + // 1: userid
                "\"USERNAME\" TEXT," + // 2: username
                "\"PORTRAIT\" TEXT," + // 3: portrait
                "\"STATUS\" TEXT);"); // 4: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS lets an upgrade drop the table even when it was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFOS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfos entity) {
        // Clearing first matters because a statement may be reused for several entities; any field
        // left null below then stays unbound and is written as SQL NULL rather than as the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // Bind positions are ordinal plus one, here 1 to 5. A null id is left unbound, so on
        // insert SQLite assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(2, userid);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }

        String portrait = entity.getPortrait();
        if (portrait != null) {
            stmt.bindString(4, portrait);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(5, status);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfos entity) {
        // This variant does the same binding for a raw Android SQLiteStatement; the two methods
        // must stay identical, or rows would be written differently depending on which statement
        // greenDAO uses.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(2, userid);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }

        String portrait = entity.getPortrait();
        if (portrait != null) {
            stmt.bindString(4, portrait);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(5, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of this entity's first column within the cursor row, and the key
        // is that first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserInfos readEntity(Cursor cursor, int offset) {
        // Checking isNull first keeps a NULL column as null, instead of whatever the typed getter
        // would return for it.
        UserInfos entity = new UserInfos(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // portrait
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserInfos entity, int offset) {
        // Fills an object that already exists instead of creating one, which lets greenDAO refresh
        // a cached entity in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPortrait(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserInfos entity, long rowId) {
        // rowId is the id SQLite assigned; storing it makes later updates and deletes of this
        // object target the same row, for example 1 after the first insert into an empty table.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserInfos entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfos entity) {
        // Unlike getKey, this does not accept null. A false result means the object has never been
        // stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True permits update and key-based replace; returning false would make greenDAO reject
        // updates of this entity.
        return true;
    }
}
