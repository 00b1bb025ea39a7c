/*
 * Holds one Room database of FileUpload rows at schema version 1, built by init and read back
 * through getInstance, so getInstance returns null until init has run. The builder uses
 * destructive fallback, so a version change with no matching migration drops and recreates the
 * tables and loses stored upload progress. The companion also declares column-adding migrations.
 * Their helper checks the table schema before altering it, so running one twice raises no error.
 */
package net.dalmefen.activity.mynetdisk

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(entities = [FileUpload::class], version = 1)
abstract class FileUploadDatabase : RoomDatabase() {

    abstract fun getFileUploadDao(): FileUploadDao

    companion object {
        private const val DB_NAME = "UploadFilesDatabase.db"

        /**
         * Volatile so that a database set by init on one thread is seen by getInstance on another.
         */
        @Volatile
        private var instance: FileUploadDatabase? = null

        // 数据库安全迁移
        private val MIGRATION1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                addColumnIfNotExists(database, "uploadfiles", "targetId", "TEXT NOT NULL DEFAULT ''")
                addColumnIfNotExists(database, "uploadfiles", "targetName", "TEXT NOT NULL DEFAULT ''")
            }
        }

        private val MIGRATION2_3 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                addColumnIfNotExists(database, "uploadfiles", "companyId", "TEXT NOT NULL DEFAULT '111111111'")
            }
        }

        /**
         * Builds a fresh database on every call and replaces the stored one, so it should run once
         * before any getInstance.
         */
        fun init(context: Context) {
            instance = create(context)
        }

        @Synchronized
        fun getInstance(): FileUploadDatabase? {
            return instance
        }

        private fun create(context: Context): FileUploadDatabase {
            return Room.databaseBuilder(
                context,
                FileUploadDatabase::class.java,
                DB_NAME
            )
                .fallbackToDestructiveMigration() // 允许重建数据库
                .build()
        }

        private fun addColumnIfNotExists(database: SupportSQLiteDatabase, tableName: String, columnName: String, columnType: String) {
            // 查询表是否有该列
            val cursor = database.query("PRAGMA table_info($tableName)")
            val columnExists = cursor.use {
                val columnNames = mutableListOf<String>()
                while (it.moveToNext()) {
                    columnNames.add(it.getString(1)) // 获取列名
                }
                columnNames.contains(columnName)
            }

            // 如果列不存在，则添加列
            if (!columnExists) {
                database.execSQL("ALTER TABLE $tableName ADD COLUMN $columnName $columnType")
            }
        }
    }
}
