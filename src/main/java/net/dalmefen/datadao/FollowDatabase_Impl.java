/*
 * Opens and checks the SQLite file behind FollowDatabase through Room. createOpenHelper gives
 * Room's open helper a delegate that creates the `follow` table from COLUMNS, drops it on a
 * destructive migration, validates its shape against the same COLUMNS list, and forwards create,
 * open and destructive-migration events to the registered callbacks. Because createSql and
 * onValidateSchema both read COLUMNS, an entry added there changes the created table and the
 * expected schema together. An existing file keeps its old shape until a migration alters it. The
 * DAO is built on first use and then shared, and clearAllTables empties the table and compacts the
 * file.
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of FollowDatabase (what its annotation processor makes from the
 * declaration; the build runs none): version 4, one table, `follow`, holding the cached
 * FollowModelEntity rows of the follow page, keyed by `id`, with the columns FollowDao_Impl writes
 * and the migrations add. Room.databaseBuilder finds it by the name FollowDatabase_Impl.
 */
public final class FollowDatabase_Impl extends FollowDatabase {
    /**
     * Written into room_master_table when the tables are created, and passed to RoomOpenHelper as
     * both the identity hash and the legacy hash. On open, Room compares the stored value with
     * this one, so it has to change whenever the schema does.
     */
    private static final String IDENTITY_HASH = "7d2f0c4e9a1b3d5f6e8a0b2c4d6e8f10";

    /** Name, SQL type and NOT NULL of each column, in FollowDao_Impl's insert order. */
    private static final String[] COLUMNS = {
            "type INTEGER", "id TEXT!", "resourceId TEXT!", "timestamp INTEGER!", "content TEXT!",
            "replyContent TEXT!", "timeDesc TEXT!", "dynamicTime TEXT!", "contentHyper TEXT!",
            "commentNum TEXT!", "forwardNum TEXT!", "likeNum TEXT!", "quoteNum TEXT!", "like TEXT!",
            "forward TEXT!", "member TEXT", "replyMember TEXT", "target TEXT!", "targetId TEXT!",
            "quoteId TEXT!", "quoteType TEXT!", "imgurls TEXT!", "imgsThumbnail TEXT!",
            "heightThumbnail TEXT!", "goodsType INTEGER!", "jumpType TEXT", "jumpH5Url TEXT",
            "pic TEXT", "priceHour TEXT", "priceDay TEXT", "title TEXT", "goodsReleaseMember TEXT",
            "renew TEXT", "jumpAndroidUrl TEXT", "dayHourType TEXT", "shareFriendInfos TEXT",
            "already INTEGER", "all INTEGER", "sub INTEGER", "join TEXT", "centerMoreStartTime TEXT",
            "centerMoreEndTime TEXT", "jumpLinkVo TEXT", "funGoods TEXT", "gift TEXT",
            "targetType TEXT", "goods TEXT", "videoId TEXT", "coverPic TEXT", "question TEXT",
            "self TEXT", "emojiLinks TEXT", "showSub TEXT", "bookmark TEXT", "browsenum TEXT"
    };

    /**
     * Volatile so that the unlocked read in getFollowDao sees a fully built instance when another
     * thread published it.
     */
    private volatile FollowDao _followDao;

    /**
     * Each COLUMNS entry loses its "!", splits on the space into a name and a type, and gets NOT
     * NULL if it ended in "!". For example, "id TEXT!" becomes `id` TEXT NOT NULL, and "member
     * TEXT" becomes `member` TEXT. Every column ends with a comma, which the closing PRIMARY
     * KEY(`id`) clause absorbs. Names are backticked because some of them, such as like, all and
     * join, are SQL keywords.
     */
    private static String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `follow` (");
        for (String column : COLUMNS) {
            String[] parts = column.replace("!", "").split(" ");
            sql.append('`').append(parts[0]).append("` ").append(parts[1]).append(column.endsWith("!") ? " NOT NULL, " : ", ");
        }
        return sql.append("PRIMARY KEY(`id`))").toString();
    }

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // RoomOpenHelper compares version 4 with the version stored in the file to choose between
        // creating, migrating and opening the file as it is.
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                // The data table is created first, then the master table that records the identity
                // hash checked on later opens.
                db.execSQL(createSql());
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                // Room calls this on a destructive fallback, before createAllTables rebuilds the
                // table. The callbacks are told only after the table is gone.
                db.execSQL("DROP TABLE IF EXISTS `follow`");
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
                // Recorded before the invalidation tracker is set up and before the user callbacks
                // run, so both find the database already in place.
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
                // Removes Room's FTS sync triggers before any migration step runs, so the
                // migration SQL cannot fire them.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                // Rebuilds the expected columns from COLUMNS: notNull comes from the "!" suffix,
                // id is primary-key position 1, every other column is 0, and none has a default.
                // For example, "goodsType INTEGER!" is expected as INTEGER NOT NULL and is not
                // part of the key.
                final Map<String, TableInfo.Column> columns = new HashMap<>(COLUMNS.length);
                for (String column : COLUMNS) {
                    String[] parts = column.replace("!", "").split(" ");
                    columns.put(parts[0], new TableInfo.Column(parts[0], parts[1], column.endsWith("!"),
                            parts[0].equals("id") ? 1 : 0, null, TableInfo.CREATED_FROM_ENTITY));
                }
                final TableInfo expected = new TableInfo("follow", columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                // Reads the table as it actually is in the file. Any difference that the TableInfo
                // comparison detects makes validation fail, with a message listing both shapes.
                final TableInfo existing = TableInfo.read(db, "follow");
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "follow(net.dalmefen.fragment.newfollow.FollowModelEntity).\n Expected:\n" + expected + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // Uses the factory chosen by the builder and the database name from config. The callback
        // is what runs the delegate above on create, upgrade and open.
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(openCallback).build();
        return config.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // Only `follow` is tracked, with no shadow tables or views, so observers of that table are
        // notified after it is written.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "follow");
    }

    @Override
    public void clearAllTables() {
        // Clearing blocks on a writable connection and on a VACUUM, so it is refused on the main
        // thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // Deleting inside a transaction keeps the clear atomic, and observers are notified
            // once the transaction ends.
            super.beginTransaction();
            db.execSQL("DELETE FROM `follow`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint copies the write-ahead log into the main file, and the cursor it
            // returns is closed at once. VACUUM then shrinks the file. SQLite rejects VACUUM
            // inside a transaction, so it is skipped while an outer transaction is still open.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps the DAO to the converters it reports, so Room can check them against the converters
        // given to the builder.
        final HashMap<Class<?>, List<Class<?>>> converters = new HashMap<>();
        converters.put(FollowDao.class, FollowDao_Impl.getRequiredConverters());
        return converters;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty, because no auto-migration needs a spec.
        return new HashSet<>();
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Empty, so Room adds no auto-migration steps of its own.
        return new ArrayList<>();
    }

    @Override
    public FollowDao getFollowDao() {
        // Double-checked locking: once the DAO exists, the fast path skips the lock. The second
        // check inside the lock ensures that only one FollowDao_Impl is built for this database.
        if (_followDao != null) {
            return _followDao;
        }
        synchronized (this) {
            if (_followDao == null) {
                _followDao = new FollowDao_Impl(this);
            }
            return _followDao;
        }
    }
}
