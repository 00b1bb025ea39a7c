/*
 * Keeps one app-wide Room database of UserNumber and Accounts rows at schema version 2, stored in
 * a static field. Callers must run init with a Context before getInstance returns anything but
 * null. create registers the one-to-two migration, so a version 1 file is upgraded when opened.
 */
package net.dalmefen.datadao

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(entities = [UserNumber::class, Accounts::class], version = 2, exportSchema = false)
abstract class UserNumberDatabase : RoomDatabase() {
    abstract fun getUserNumberDao(): UserNumberDao

    companion object {
        private const val DB_NAME = "UserAccountDatabase.db"
        /**
         * Volatile, so a reference set by init on one thread is seen by other threads.
         */
        @Volatile
        private var instance: UserNumberDatabase? = null

        /**
         * Each call builds a new database object and replaces the stored one, without checking
         * whether one already exists.
         */
        fun init(context: Context) {
            instance = create(context)
        }

        /**
         * Returns null until init has run.
         */
        @Synchronized
        fun getInstance(): UserNumberDatabase? {
            return instance
        }

        private fun create(context: Context): UserNumberDatabase {
            return Room.databaseBuilder(
                    context,
                    UserNumberDatabase::class.java,
                    DB_NAME)
                    .addMigrations(MIGRATION1_2)
                    .build()
        }

        /**
         * Version 1 to 2 step: creates the accounts table with accountNumber as the non-null text
         * primary key, and the account table that Accounts maps to, each only if it is missing.
         */
        val MIGRATION1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS accounts(accountNumber TEXT PRIMARY KEY NOT NULL,accountPassword TEXT,remembered INTEGER)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `account` (`accountNumber` TEXT NOT NULL, `accountPassword` TEXT NOT NULL, `remembered` INTEGER NOT NULL, PRIMARY KEY(`accountNumber`))")
            }
        }
    }
}
