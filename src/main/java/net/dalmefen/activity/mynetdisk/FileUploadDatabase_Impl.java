/*
 * Room's concrete database for the upload queue, built on a single table, `upload_file`.
 * createOpenHelper gives Room an open helper whose delegate does four jobs: it creates the table,
 * checks the on-disk schema against the expected columns, runs the builder's callbacks, and starts
 * invalidation tracking when the database opens. getFileUploadDao creates the one DAO lazily and
 * shares it between threads. clearAllTables empties the table inside a transaction, then
 * checkpoints and compacts the file.
 */
package net.dalmefen.activity.mynetdisk;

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
 * Room's implementation of FileUploadDatabase (what its annotation processor makes from the
 * declaration): one table, `upload_file`, holding the FileUpload rows of the net-disk upload queue.
 * Room.databaseBuilder finds it by the name FileUploadDatabase_Impl.
 */
public final class FileUploadDatabase_Impl extends FileUploadDatabase {
    /**
     * Stored in room_master_table and passed as both the identity and legacy hash; on open,
     * RoomOpenHelper compares the stored value with this one, so a schema change without a new
     * hash or a migration is rejected.
     */
    private static final String IDENTITY_HASH = "5e0c1b7d3f2a4c6e8b9a0d1c2e3f4a5b";

    /**
     * Volatile so the unlocked read in getFileUploadDao sees a fully built DAO or null, never a
     * half-constructed one.
     */
    private volatile FileUploadDao _fileUploadDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // Version 1 is compared with the database file's user version to choose between creating
        // the tables and running migrations.
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                // These columns must match onValidateSchema one for one, or a freshly created
                // database would fail its own validation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `upload_file` (`uuid` TEXT NOT NULL, `companyId` TEXT NOT NULL, `hash` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileName` TEXT NOT NULL, `totalSize` INTEGER NOT NULL, `targetId` TEXT NOT NULL, `targetUrl` TEXT NOT NULL, `status` INTEGER NOT NULL, `overIndexs` TEXT NOT NULL, PRIMARY KEY(`uuid`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id keeps exactly one hash row, even if creation
                // runs again after a destructive migration.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                // Reached only on a destructive fallback; callbacks are told before RoomOpenHelper
                // rebuilds the table through createAllTables.
                db.execSQL("DROP TABLE IF EXISTS `upload_file`");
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
                // mDatabase is set before the tracker is initialised because the tracker works on
                // this connection, and user onOpen callbacks then see a tracked database.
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
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                final Map<String, TableInfo.Column> columns = new HashMap<>(10);
                // Primary-key position 1 makes uuid the sole key; every other column has 0,
                // matching PRIMARY KEY(`uuid`) in the create statement.
                columns.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("companyId", new TableInfo.Column("companyId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("hash", new TableInfo.Column("hash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("targetId", new TableInfo.Column("targetId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("targetUrl", new TableInfo.Column("targetUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("overIndexs", new TableInfo.Column("overIndexs", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo expected = new TableInfo("upload_file", columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo existing = TableInfo.read(db, "upload_file");
                // TableInfo equality covers columns, foreign keys and indices; for example, a
                // table lacking overIndexs ends up here, and the message lists both shapes.
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "upload_file(net.dalmefen.activity.mynetdisk.FileUpload).\n Expected:\n" + expected + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(openCallback).build();
        return config.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // There are no views or shadow tables, so both maps are empty; writes to upload_file
        // notify observers of that table.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "upload_file");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `upload_file`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs after endTransaction, so the FULL checkpoint writes WAL pages back into
            // the main file. VACUUM then shrinks it, but only when no outer transaction is still
            // open, because VACUUM fails inside one.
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
        // Lists the converters the DAO needs, so Room can check them against those supplied to the
        // builder.
        converters.put(FileUploadDao.class, FileUploadDao_Impl.getRequiredConverters());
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
        // No auto-migrations exist, so Room relies only on migrations added to the builder.
        return new ArrayList<>(Arrays.<Migration>asList());
    }

    @Override
    public FileUploadDao getFileUploadDao() {
        // Fast path without the lock once the DAO exists.
        if (_fileUploadDao != null) {
            return _fileUploadDao;
        }
        synchronized (this) {
            // The second check inside the lock stops two racing threads from each building a DAO.
            if (_fileUploadDao == null) {
                _fileUploadDao = new FileUploadDao_Impl(this);
            }
            return _fileUploadDao;
        }
    }
}
