/*
 * Room DAO that reads and writes FollowModelEntity rows in the follow table. Every query orders by
 * created_at, newest first, and caps how many rows it returns.
 */
package net.dalmefen.datadao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import net.dalmefen.fragment.newfollow.FollowModelEntity

@Dao
interface FollowDao {

    /**
     * Returns up to 20 rows strictly newer than timeStamp. The query below returns up to 10 at or
     * before it, so for one timestamp the two results never overlap.
     */
    @Query("SELECT * FROM follow WHERE created_at > :timeStamp ORDER BY created_at DESC LIMIT 20")
    suspend fun queryFollowsAfterTime(timeStamp: Long): List<FollowModelEntity>??

    @Query("SELECT * FROM follow WHERE created_at <= :timeStamp ORDER BY created_at DESC LIMIT 10")
    suspend fun queryFollowsBeforeTime(timeStamp: Long): List<FollowModelEntity>?

    @Query("SELECT * FROM follow ORDER BY created_at DESC LIMIT 1000")
    suspend fun queryAllFollows(): List<FollowModelEntity>?

    @Update
    suspend fun updateFollow(follow: FollowModelEntity)

    /**
     * REPLACE overwrites any row whose primary key already exists instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFollow(follows: FollowModelEntity)

    @Delete
    suspend fun deleteFollows(vararg follows: FollowModelEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFollows(follows: List<FollowModelEntity>)
}
