/*
 * Keeps the records of file uploads in the upload_file table and reads them back. Whole objects
 * are written through three adapters, all keyed by uuid: insert replaces an existing row, update
 * rewrites every column, and delete matches uuid alone. Single-column changes and bulk deletes use
 * pooled shared statements; each is acquired, bound, run in a transaction and released. Every read
 * except the file-name list goes through rows, which maps each row's columns onto a FileUpload.
 * Status 1 is the set that clearAllUploadFinished deletes and findUploadOverFiles returns, and
 * findUploadingFiles takes every other status.
 */
package net.dalmefen.activity.mynetdisk;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room's implementation of FileUploadDao (what its annotation processor makes from the
 * declaration) over the `upload_file` table: one row a FileUpload, keyed by its uuid. Every read
 * maps whole rows back to FileUpload, column by column.
 */
public final class FileUploadDao_Impl implements FileUploadDao {
    /**
     * The database that every statement and query here runs against, and whose transactions wrap
     * each write.
     */
    private final RoomDatabase __db;

    /**
     * Writes one whole FileUpload; it is built once and reused for every insert.
     */
    private final EntityInsertionAdapter<FileUpload> __insertionAdapterOfFileUpload;

    /**
     * Shared by deleteUploadFile and deleteUploadFiles.
     */
    private final EntityDeletionOrUpdateAdapter<FileUpload> __deletionAdapterOfFileUpload;

    private final EntityDeletionOrUpdateAdapter<FileUpload> __updateAdapterOfFileUpload;

    /**
     * Each shared statement is compiled once and handed out by acquire; it has to go back through
     * release before a later caller can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateUploadFileStatus;

    private final SharedSQLiteStatement __preparedStmtOfAppendOverIndexs;

    private final SharedSQLiteStatement __preparedStmtOfDeleteUploadFileByUUID;

    private final SharedSQLiteStatement __preparedStmtOfClearAllUploadFinished;

    public FileUploadDao_Impl(@NonNull RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFileUpload = new EntityInsertionAdapter<FileUpload>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // OR REPLACE makes an insert whose uuid is already in the table replace that row
                // instead of failing on the constraint.
                return "INSERT OR REPLACE INTO `upload_file` (`uuid`,`companyId`,`hash`,`filePath`,`fileName`,`totalSize`,`targetId`,`targetUrl`,`status`,`overIndexs`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, @NonNull FileUpload entity) {
                bindAll(statement, entity);
            }
        };
        this.__deletionAdapterOfFileUpload = new EntityDeletionOrUpdateAdapter<FileUpload>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Only the uuid decides what is deleted; the entity's other fields are not
                // compared, and a uuid absent from the table deletes nothing.
                return "DELETE FROM `upload_file` WHERE `uuid` = ?";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, @NonNull FileUpload entity) {
                statement.bindString(1, entity.getUuid());
            }
        };
        this.__updateAdapterOfFileUpload = new EntityDeletionOrUpdateAdapter<FileUpload>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The uuid is both set and matched with the same value, so the row's key does not
                // change; OR ABORT ends the statement on a constraint conflict.
                return "UPDATE OR ABORT `upload_file` SET `uuid` = ?,`companyId` = ?,`hash` = ?,`filePath` = ?,`fileName` = ?,`totalSize` = ?,`targetId` = ?,`targetUrl` = ?,`status` = ?,`overIndexs` = ? WHERE `uuid` = ?";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, @NonNull FileUpload entity) {
                bindAll(statement, entity);
                // The eleventh placeholder is the WHERE clause's uuid, after the ten SET values
                // that bindAll fills.
                statement.bindString(11, entity.getUuid());
            }
        };
        this.__preparedStmtOfUpdateUploadFileStatus = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "UPDATE upload_file SET status = ? WHERE uuid = ?";
            }
        };
        this.__preparedStmtOfAppendOverIndexs = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // SQLite's || concatenates text, so a row holding "ab" with "c" appended holds
                // "abc"; a NULL on either side makes the result NULL.
                return "UPDATE upload_file SET overIndexs = overIndexs || ? WHERE uuid = ?";
            }
        };
        this.__preparedStmtOfDeleteUploadFileByUUID = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM upload_file WHERE uuid = ?";
            }
        };
        this.__preparedStmtOfClearAllUploadFinished = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Removes only this company's rows in status 1; rows of other companies or other
                // statuses stay.
                return "DELETE FROM upload_file WHERE companyId = ? AND status = 1";
            }
        };
    }

    /** Binds the ten columns in the order of the insert's column list. */
    private static void bindAll(SupportSQLiteStatement statement, FileUpload entity) {
        statement.bindString(1, entity.getUuid());
        statement.bindString(2, entity.getCompanyId());
        statement.bindString(3, entity.getHash());
        statement.bindString(4, entity.getFilePath());
        statement.bindString(5, entity.getFileName());
        // totalSize and status go in as integers, the rest as text.
        statement.bindLong(6, entity.getTotalSize());
        statement.bindString(7, entity.getTargetId());
        statement.bindString(8, entity.getTargetName());
        statement.bindLong(9, entity.getStatus());
        statement.bindString(10, entity.getOverIndexs());
    }

    @Override
    public void deleteUploadFile(final FileUpload files) {
        // Room's guard against running this blocking call inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfFileUpload.handle(files);
            // Marks the transaction for commit; if handle throws first, endTransaction in the
            // finally rolls the delete back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertUploadFile(final FileUpload file) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfFileUpload.insert(file);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateUploadFiles(final FileUpload... files) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All the given rows update in one transaction, so a failure on any of them rolls back
            // those already done; an empty call changes nothing.
            __updateAdapterOfFileUpload.handleMultiple(files);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteUploadFiles(final FileUpload... files) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The same all-or-nothing rule holds for deletes.
            __deletionAdapterOfFileUpload.handleMultiple(files);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateUploadFileStatus(final String uuid, final int status) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = __preparedStmtOfUpdateUploadFileStatus.acquire();
        // Placeholders are bound in their order in the SQL: status first, then uuid.
        stmt.bindLong(1, status);
        stmt.bindString(2, uuid);
        // The outer finally returns the statement to its pool even when the update or the
        // transaction throws.
        try {
            __db.beginTransaction();
            try {
                // A uuid with no row changes nothing and raises no error.
                stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfUpdateUploadFileStatus.release(stmt);
        }
    }

    @Override
    public void appendOverIndexs(final String uuid, final String append_value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = __preparedStmtOfAppendOverIndexs.acquire();
        // The appended text fills the first placeholder and the uuid the second, matching the SQL.
        stmt.bindString(1, append_value);
        stmt.bindString(2, uuid);
        try {
            __db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfAppendOverIndexs.release(stmt);
        }
    }

    @Override
    public Object deleteUploadFileByUUID(final String uuid, final Continuation<? super Unit> $completion) {
        // Room runs the callable in a transaction on its own executor and resumes the caller with
        // Unit when it ends; the caller suspends instead of blocking.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                final SupportSQLiteStatement stmt = __preparedStmtOfDeleteUploadFileByUUID.acquire();
                stmt.bindString(1, uuid);
                try {
                    __db.beginTransaction();
                    try {
                        stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        // The value is returned inside the try, so both finally blocks still end
                        // the transaction and release the statement before it reaches the caller.
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDeleteUploadFileByUUID.release(stmt);
                }
            }
        }, $completion);
    }

    @Override
    public void clearAllUploadFinished(final String companyId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = __preparedStmtOfClearAllUploadFinished.acquire();
        // The company id is the only bound value; status 1 is fixed in the SQL.
        stmt.bindString(1, companyId);
        try {
            __db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfClearAllUploadFinished.release(stmt);
        }
    }

    @Override
    public List<FileUpload> getAllUploadFiles() {
        // A pooled query with no arguments, so nothing is bound before rows runs it.
        return rows(RoomSQLiteQuery.acquire("SELECT * from upload_file", 0));
    }

    @Override
    public List<FileUpload> findUploadFiles(final int status) {
        // The second argument is the number of placeholders the query will bind.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM upload_file WHERE status = ?", 1);
        query.bindLong(1, status);
        return rows(query);
    }

    @Override
    public List<FileUpload> findUploadingFiles(final String companyId) {
        // This company's rows whose status is anything but 1, the complement of
        // findUploadOverFiles within the company.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM upload_file WHERE status != 1 AND companyId = ?", 1);
        query.bindString(1, companyId);
        return rows(query);
    }

    @Override
    public List<FileUpload> findUploadOverFiles(final String companyId) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM upload_file WHERE status = 1 AND companyId = ?", 1);
        query.bindString(1, companyId);
        return rows(query);
    }

    @Override
    public List<FileUpload> findAllUploadFiles(final String companyId) {
        // An unknown company id returns an empty list, not null.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM upload_file  WHERE companyId = ?", 1);
        query.bindString(1, companyId);
        return rows(query);
    }

    @Override
    public List<String> getAllUploadFileNames() {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT fileName FROM upload_file", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(__db, query, false, null);
        try {
            final List<String> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // With one column selected, index 0 is fileName; a name shared by several rows
                // appears once per row.
                result.add(cursor.getString(0));
            }
            return result;
        } finally {
            cursor.close();
            // The query goes back to its pool after the cursor is closed, even on an exception.
            query.release();
        }
    }

    @Override
    public List<FileUpload> findAllUploadFiles() {
        return rows(RoomSQLiteQuery.acquire("SELECT * FROM upload_file", 0));
    }

    @Override
    public List<FileUpload> findUploadFiles(final String hash, final String companyId) {
        // Both conditions have to hold, so the same hash under another company does not match.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM upload_file WHERE hash = ? AND companyId = ?", 2);
        query.bindString(1, hash);
        query.bindString(2, companyId);
        return rows(query);
    }

    /** Runs [query] and reads each row into a FileUpload; the query goes back to its pool. */
    private List<FileUpload> rows(final RoomSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(__db, query, false, null);
        try {
            // Indexes are looked up by name once, before the loop; a missing column throws here
            // rather than partway through reading.
            final int uuid = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            final int companyId = CursorUtil.getColumnIndexOrThrow(cursor, "companyId");
            final int hash = CursorUtil.getColumnIndexOrThrow(cursor, "hash");
            final int filePath = CursorUtil.getColumnIndexOrThrow(cursor, "filePath");
            final int fileName = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
            final int totalSize = CursorUtil.getColumnIndexOrThrow(cursor, "totalSize");
            final int targetId = CursorUtil.getColumnIndexOrThrow(cursor, "targetId");
            final int targetUrl = CursorUtil.getColumnIndexOrThrow(cursor, "targetUrl");
            final int status = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int overIndexs = CursorUtil.getColumnIndexOrThrow(cursor, "overIndexs");
            // Sized by the row count; an empty result gives an empty list.
            final List<FileUpload> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The constructor takes the columns in table order, with totalSize read as a long
                // and status as an int.
                result.add(new FileUpload(cursor.getString(uuid), cursor.getString(companyId), cursor.getString(hash),
                        cursor.getString(filePath), cursor.getString(fileName), cursor.getLong(totalSize),
                        cursor.getString(targetId), cursor.getString(targetUrl), cursor.getInt(status),
                        cursor.getString(overIndexs)));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed, since every column maps to a string, long or int.
        return Collections.emptyList();
    }
}
