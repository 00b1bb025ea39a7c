package net.dalmefen.activity.mynetdisk

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * uuid is the primary key, so inserting the same uuid again replaces the row. Status 1 means
 * finished (UploadFileThread writes 0 uploading, 3 paused, 1 done, 2 final check failed).
 */
@Entity(tableName = "upload_file")
data class FileUpload (
         @PrimaryKey @ColumnInfo(name = "uuid") var uuid:String, //uuid
         @ColumnInfo(name = "companyId") var companyId:String, //目标公司Id
         @ColumnInfo(name = "hash") var hash:String, //文件的hash
         @ColumnInfo(name = "filePath") var filePath:String, //文件的路径
         @ColumnInfo(name = "fileName") var fileName:String, //文件的名称
         @ColumnInfo(name = "totalSize") var totalSize:Long, //文件的总大小
         @ColumnInfo(name = "targetId") var targetId:String, //文件的Id
         @ColumnInfo(name = "targetUrl") var targetName:String, //文件的url
         @ColumnInfo(name = "status") var status: Int, //文件的状态，1为上传完成
         @ColumnInfo(name = "overIndexs") var overIndexs:String) //分块文件的索引 标志哪些分快文件上传成功
