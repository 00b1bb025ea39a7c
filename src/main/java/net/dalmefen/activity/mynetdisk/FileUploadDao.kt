/*
 * Room DAO over the upload_file table, used to list, insert, update and delete upload rows, mostly
 * filtered by companyId. Status 1 is treated as finished by findUploadingFiles,
 * findUploadOverFiles and clearAllUploadFinished. Only deleteUploadFileByUUID is suspend; every
 * other method runs on the calling thread.
 */
package net.dalmefen.activity.mynetdisk

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface FileUploadDao {

    //查询
    @Query("SELECT * from upload_file")
    fun getAllUploadFiles(): List<FileUpload>

    //删除，通过对象来删除
    @Delete
    fun deleteUploadFile(files: FileUpload)

    //插入，冲突时直接替换
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUploadFile(file: FileUpload)

    @Update
    fun updateUploadFiles(vararg files: FileUpload)

    @Query("SELECT * FROM upload_file WHERE status = :status")
    fun findUploadFiles(status: Int): List<FileUpload>


    /**
     * Any status other than 1 matches, so paused and failed rows are returned along with uploading
     * ones.
     */
    @Query("SELECT * FROM upload_file WHERE status != 1 AND companyId = :companyId")
    fun findUploadingFiles(companyId: String): List<FileUpload>

    @Query("SELECT * FROM upload_file WHERE status = 1 AND companyId = :companyId")
    fun findUploadOverFiles(companyId: String): List<FileUpload>


    @Query("SELECT * FROM upload_file  WHERE companyId = :companyId")
    fun findAllUploadFiles(companyId: String): List<FileUpload>

    @Query("SELECT fileName FROM upload_file")
    fun getAllUploadFileNames(): List<String>

    @Query("SELECT * FROM upload_file")
    fun findAllUploadFiles(): List<FileUpload>

    /**
     * Finds earlier uploads of the same content within one company by hash.
     */
    @Query("SELECT * FROM upload_file WHERE hash = :hash AND companyId = :companyId")
    fun findUploadFiles(hash: String, companyId: String): List<FileUpload>

    @Query("UPDATE upload_file SET status = :status WHERE uuid = :uuid")
    fun updateUploadFileStatus(uuid:String, status: Int)

    /**
     * SQL "||" joins text without adding a separator, so "1,2," followed by "3," gives "1,2,3,";
     * the caller must supply any delimiter.
     */
    @Query("UPDATE upload_file SET overIndexs = overIndexs || :append_value WHERE uuid = :uuid")
    fun appendOverIndexs(uuid:String, append_value: String)

    @Delete
    fun deleteUploadFiles(vararg files: FileUpload)

    /**
     * Must be called from a coroutine because it is suspend.
     */
    @Query("DELETE FROM upload_file WHERE uuid = :uuid")
    suspend fun deleteUploadFileByUUID(uuid:String)

    @Query("DELETE FROM upload_file WHERE companyId = :companyId AND status = 1")
    fun clearAllUploadFinished(companyId: String)
}
