/*
 * Room database that holds only the follow table, at schema version 4. Its type converters let the
 * entity keep nested objects and lists as text columns. Callers reach a FollowDao through getDao,
 * which opens one database file per LoginManager.companyid and keeps it for reuse. Each migration
 * only adds nullable TEXT columns. All three are registered together, so an older file is stepped
 * up to version 4 when it is opened.
 */
package net.dalmefen.datadao

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import net.dalmefen.application.LoginManager
import net.dalmefen.application.MyApplication
import net.dalmefen.fragment.newfollow.FollowModelEntity

@Database(entities = [FollowModelEntity::class], version = 4)
@TypeConverters(
    StringListConvert::class,
    MemberConvert::class,
    MembersListConvert::class,
    SharedFrendConvert::class,
    SharedFrendListConvert::class,
    FunGoodsConvert::class,
    FollowJumpEntityConvert::class,
    GiftEntityConvert::class,
    QuestionEntityConvert::class
)
abstract class FollowDatabase : RoomDatabase() {
   abstract fun getFollowDao(): FollowDao
   companion object {
      /**
       * Maps each companyid to its open database, so repeated getDao calls reuse one instance per
       * id.
       */
      private val databaseMap: MutableMap<String, FollowDatabase> = HashMap()

      /**
       * Room chains these steps. A version-1 file runs 1 to 2, then 2 to 3, then 3 to 4 in turn.
       */
      private val migration1_2: Migration = object : Migration(1, 2) {
         override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE follow ADD COLUMN targetType TEXT")
            database.execSQL("ALTER TABLE follow ADD COLUMN goods TEXT")
            database.execSQL("ALTER TABLE follow ADD COLUMN videoId TEXT")
            database.execSQL("ALTER TABLE follow ADD COLUMN coverPic TEXT")
         }
      }

      private val migration2_3: Migration = object : Migration(2, 3) {
         override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE follow ADD COLUMN question TEXT")
            database.execSQL("ALTER TABLE follow ADD COLUMN self TEXT")
            database.execSQL("ALTER TABLE follow ADD COLUMN emojiLinks TEXT")
            database.execSQL("ALTER TABLE follow ADD COLUMN showSub TEXT")
            database.execSQL("ALTER TABLE follow ADD COLUMN bookmark TEXT")
         }
      }

      private val migration3_4: Migration = object : Migration(3, 4) {
         override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE follow ADD COLUMN browsenum TEXT")
         }
      }

      /**
       * Returns null when companyid is blank, so callers must handle a missing DAO until an id is
       * set.
       */
      fun getDao(): FollowDao? {
         if (LoginManager.companyid.isNotBlank()) {
            if (databaseMap.containsKey(LoginManager.companyid)) {
               return databaseMap[LoginManager.companyid]?.getFollowDao()
            } else {
               // For example, companyid 42 gives the file FollowDatabase_42.db, which keeps each
               // id's follows in a separate file.
               val db: FollowDatabase = Room.databaseBuilder(
                  MyApplication.context,
                  FollowDatabase::class.java, "FollowDatabase_${LoginManager.companyid}.db"
               ).addMigrations(migration1_2,migration2_3,migration3_4).build()
               databaseMap[LoginManager.companyid!!] = db
               return db.getFollowDao()
            }

         } else {
            return null
         }
      }
   }
}
