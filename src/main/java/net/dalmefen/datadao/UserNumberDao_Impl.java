/*
 * Keeps Accounts rows in the `account` table through Room, with every call blocking on the
 * caller's thread. Writes go through three statement adapters built once in the constructor, and
 * each write runs in its own transaction. Queries take a RoomSQLiteQuery from Room's pool and hand
 * it back in finally. Full-row reads share rows(), which maps cursor columns to Accounts by name.
 */
package net.dalmefen.datadao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of UserNumberDao (what its annotation processor makes from the declaration)
 * over the `account` table: one row an Accounts, keyed by its account number. deleteRememberAccount
 * is the interface's own body (Kotlin keeps it in UserNumberDao.DefaultImpls).
 */
public final class UserNumberDao_Impl implements UserNumberDao {
    private final RoomDatabase __db;

    /**
     * INSERT OR REPLACE: inserting an accountNumber that already exists overwrites that row
     * instead of failing, so insertAccount also serves as an update by key.
     */
    private final EntityInsertionAdapter<Accounts> __insertionAdapterOfAccounts;

    private final EntityDeletionOrUpdateAdapter<Accounts> __deletionAdapterOfAccounts;

    private final EntityDeletionOrUpdateAdapter<Accounts> __updateAdapterOfAccounts;

    public UserNumberDao_Impl(@NonNull RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAccounts = new EntityInsertionAdapter<Accounts>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `account` (`accountNumber`,`accountPassword`,`remembered`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, @NonNull Accounts entity) {
                bindAll(statement, entity);
            }
        };
        this.__deletionAdapterOfAccounts = new EntityDeletionOrUpdateAdapter<Accounts>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "DELETE FROM `account` WHERE `accountNumber` = ?";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, @NonNull Accounts entity) {
                // Only the key is bound, so a delete removes the row with that accountNumber
                // whatever the password or flag; an unknown number deletes nothing and raises no
                // error.
                statement.bindString(1, entity.getAccountNumber());
            }
        };
        this.__updateAdapterOfAccounts = new EntityDeletionOrUpdateAdapter<Accounts>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // OR ABORT makes a constraint failure throw and undo the statement; an entity
                // whose key has no row updates nothing.
                return "UPDATE OR ABORT `account` SET `accountNumber` = ?,`accountPassword` = ?,`remembered` = ? WHERE `accountNumber` = ?";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, @NonNull Accounts entity) {
                bindAll(statement, entity);
                // Slot 4 is the WHERE key and slot 1 gets the same number, so the key never
                // changes: Accounts("1001","pw",1) runs SET accountNumber='1001',
                // accountPassword='pw', remembered=1 WHERE accountNumber='1001'.
                statement.bindString(4, entity.getAccountNumber());
            }
        };
    }

    /** Binds the three columns in the order of the insert's column list. */
    private static void bindAll(SupportSQLiteStatement statement, Accounts entity) {
        statement.bindString(1, entity.getAccountNumber());
        statement.bindString(2, entity.getAccountPassword());
        // remembered is stored as an integer; the remembered queries match exactly 1, so a row
        // holding 0 or 2 is not returned by them.
        statement.bindLong(3, entity.getRemembered());
    }

    @Override
    public void insertAccount(final Accounts accounts) {
        // Room's check that this blocking call is not made from inside a suspending transaction;
        // it runs before the transaction opens.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfAccounts.insert(accounts);
            // Marked successful only after the insert returns; if the insert throws,
            // endTransaction in finally rolls it back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAccount(final Accounts... accounts) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple runs the delete once per element inside this single transaction, so
            // one failure undoes the earlier deletes of the same call; an empty array commits an
            // empty transaction.
            __deletionAdapterOfAccounts.handleMultiple(accounts);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateAccount(final Accounts... accounts) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // As with delete, all entities of one call are updated or none are.
            __updateAdapterOfAccounts.handleMultiple(accounts);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteRememberAccount() {
        UserNumberDao.DefaultImpls.deleteRememberAccount(UserNumberDao_Impl.this);
    }

    @Override
    public List<Accounts> findRememberAccount() {
        return rows(RoomSQLiteQuery.acquire("select * from account where remembered= 1", 0));
    }

    @Override
    public List<Accounts> findRememberedAccount() {
        return rows(RoomSQLiteQuery.acquire("select * from account where remembered= 1", 0));
    }

    @Override
    public List<Accounts> getAllAccount() {
        return rows(RoomSQLiteQuery.acquire("select * from account", 0));
    }

    @Override
    public List<String> getAllAccountNumber() {
        // Only one column is selected, so it is read at index 0; SQLite matches accountnumber to
        // the accountNumber column without regard to case.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select accountnumber from account", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(__db, query, false, null);
        try {
            final List<String> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<Accounts> findAccount(final String number) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from account where accountnumber = ?", 1);
        // accountNumber is the table's primary key, so the list holds at most one element and is
        // empty when no row matches.
        query.bindString(1, number);
        return rows(query);
    }

    /** Runs [query] and reads each row into an Accounts; the query goes back to its pool. */
    private List<Accounts> rows(final RoomSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(__db, query, false, null);
        try {
            // Indices are looked up by name, so the column order of select * does not matter; a
            // missing column throws.
            final int accountNumber = CursorUtil.getColumnIndexOrThrow(cursor, "accountNumber");
            final int accountPassword = CursorUtil.getColumnIndexOrThrow(cursor, "accountPassword");
            final int remembered = CursorUtil.getColumnIndexOrThrow(cursor, "remembered");
            final List<Accounts> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new Accounts(cursor.getString(accountNumber), cursor.getString(accountPassword), cursor.getInt(remembered)));
            }
            return result;
        } finally {
            // Closing and releasing in finally returns the pooled query even when reading throws;
            // query must not be used after release.
            cursor.close();
            query.release();
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Empty because no column needs a type converter; the database's getRequiredTypeConverters
        // reads this list.
        return Collections.emptyList();
    }
}
