/*
 * Builds the SQLite file behind UserNumberDatabase. createOpenHelper gives Room's open helper a
 * delegate that creates, drops, opens and validates the two tables at schema version 2.
 * IDENTITY_HASH is stamped into room_master_table and compared on later opens. The invalidation
 * tracker watches both tables, and clearAllTables empties them. getUserNumberDao lazily builds one
 * DAO that all callers of this instance share.
 */
package net.dalmefen.datadao;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of UserNumberDatabase (what its annotation processor makes from the
 * declaration; the build runs none): version 2, two tables, `usernumber` (UserNumber) and `account`
 * (Accounts, the account-assistant's accounts kept on the phone). Room.databaseBuilder finds it by
 * the name UserNumberDatabase_Impl.
 */
public final class UserNumberDatabase_Impl extends UserNumberDatabase {
    /**
     * Written on create and passed to RoomOpenHelper as both the identity and the legacy hash; on
     * open the stored value is compared with it to tell whether the file holds this schema.
     */
    private static final String IDENTITY_HASH = "3b8e5d1f7a2c4e6091b3d5f7a9c1e3f5";

    /**
     * volatile is what lets getUserNumberDao's unlocked first check see a fully built DAO written
     * by another thread.
     */
    private volatile UserNumberDao _userNumberDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // A file of another version is handed to migrations from the builder, or to dropAllTables
        // then createAllTables when destructive fallback is allowed.
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `usernumber` (`uid` INTEGER NOT NULL, `eventName` TEXT, `eventData` TEXT, PRIMARY KEY(`uid`))");
                // accountNumber is the primary key; the DAO's INSERT OR REPLACE and key-based
                // delete and update depend on it.
                db.execSQL("CREATE TABLE IF NOT EXISTS `account` (`accountNumber` TEXT NOT NULL, `accountPassword` TEXT NOT NULL, `remembered` INTEGER NOT NULL, PRIMARY KEY(`accountNumber`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `usernumber`");
                db.execSQL("DROP TABLE IF EXISTS `account`");
                // mCallbacks is null when the builder got no callbacks, hence the checks in each
                // hook.
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // mDatabase is set before the tracker starts so the tracker works on this open
                // connection; user callbacks run last, on a ready database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
                // Runs before any migration step, on the file being upgraded.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                final Map<String, TableInfo.Column> columnsUserNumber = new HashMap<>(3);
                // Arguments: name, type, NOT NULL, primary-key position (1 for the key, 0
                // otherwise), no default.
                columnsUserNumber.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                columnsUserNumber.put("eventName", new TableInfo.Column("eventName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columnsUserNumber.put("eventData", new TableInfo.Column("eventData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo expectedUserNumber = new TableInfo("usernumber", columnsUserNumber, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo existingUserNumber = TableInfo.read(db, "usernumber");
                // usernumber is checked first; a mismatch returns before account is read, and Room
                // reports the Expected/Found text when opening fails.
                if (!expectedUserNumber.equals(existingUserNumber)) {
                    return new RoomOpenHelper.ValidationResult(false, "usernumber(net.dalmefen.datadao.UserNumber).\n Expected:\n" + expectedUserNumber + "\n Found:\n" + existingUserNumber);
                }
                final Map<String, TableInfo.Column> columnsAccount = new HashMap<>(3);
                columnsAccount.put("accountNumber", new TableInfo.Column("accountNumber", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                columnsAccount.put("accountPassword", new TableInfo.Column("accountPassword", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columnsAccount.put("remembered", new TableInfo.Column("remembered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo expectedAccount = new TableInfo("account", columnsAccount, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo existingAccount = TableInfo.read(db, "account");
                if (!expectedAccount.equals(existingAccount)) {
                    return new RoomOpenHelper.ValidationResult(false, "account(net.dalmefen.datadao.Accounts).\n Expected:\n" + expectedAccount + "\n Found:\n" + existingAccount);
                }
                // Valid only when both tables match their expected column sets, with no foreign
                // keys or indices.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(openCallback).build();
        // The file is named config.name; the helper factory from the builder decides how it is
        // opened.
        return config.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because no table has shadow tables or views; a write to either
        // listed table notifies observers of that table.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "usernumber", "account");
    }

    @Override
    public void clearAllTables() {
        // Room's main-thread check: clearing blocks on disk work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Both deletes share one transaction, so a failure leaves both tables as they were.
            db.execSQL("DELETE FROM `usernumber`");
            db.execSQL("DELETE FROM `account`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint after the transaction writes the log back into the main file, and
            // VACUUM then shrinks it; VACUUM cannot run inside a transaction, so it is skipped
            // while an outer one is still open.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> converters = new HashMap<>();
        // The DAO is the only type with converter needs, and its list is empty.
        converters.put(UserNumberDao.class, UserNumberDao_Impl.getRequiredConverters());
        return converters;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto migrations exist, so version changes rely on the builder's own migrations or
        // destructive fallback.
        return new ArrayList<>(Arrays.<Migration>asList());
    }

    @Override
    public UserNumberDao getUserNumberDao() {
        // Fast path without a lock; the second check inside synchronized makes racing threads get
        // the same instance.
        if (_userNumberDao != null) {
            return _userNumberDao;
        }
        synchronized (this) {
            if (_userNumberDao == null) {
                _userNumberDao = new UserNumberDao_Impl(this);
            }
            return _userNumberDao;
        }
    }
}
