/*
 * Bridges the upload-record database to callers, running every DAO call on the IO dispatcher. Read
 * methods filter records by status, where status 1 is treated as finished and any other value as
 * still uploading. Results go back either as JSON strings through a JSCallback or as Kotlin lists
 * and counts through lambdas. Each method launches its own new coroutine scope rather than the
 * object's MainScope. Write methods are fire-and-forget, so callers get no completion signal and
 * no ordering between them.
 */
package net.dalmefen.activity.mynetdisk

import com.alibaba.fastjson.JSON
import com.didi.hummer.core.engine.JSCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.dalmefen.utils.LogUtil

object FileDaoProxy : CoroutineScope by MainScope() {
    val TAG: String = "FileUploadDaoProxy"
    /**
     * Resolved once, when the object is first touched; if it is null, reads yield empty, zero or
     * null results and writes do nothing.
     */
    val fileUploadDao: FileUploadDao? = FileUploadDatabase.getInstance()?.getFileUploadDao();
    fun loadAllUploadFinishFiles(companyId: String, callback: JSCallback) {
        CoroutineScope(Dispatchers.Main).launch {
            val s = withContext(Dispatchers.IO) {
                // For records with statuses 1, 0 and 1, the two status-1 records are serialized;
                // the callback runs on the main thread.
                val uploadFinishFiles = fileUploadDao?.findAllUploadFiles(companyId)?.filter { it.status == 1 }
                JSON.toJSONString(uploadFinishFiles)
            }
            LogUtil.i(TAG, "loadAllUploadFinishFiles result:$s")
            callback.call(s)
        }
    }

    fun loadAllUploadingFiles(companyId: String, callback: JSCallback) {
        CoroutineScope(Dispatchers.Main).launch {
            val s = withContext(Dispatchers.IO) {
                val list = ArrayList<FileUpload>()
                val allUploadFiles = fileUploadDao?.findAllUploadFiles(companyId);
                if (allUploadFiles != null) {
                    LogUtil.i(TAG, "allUploadFiles ${JSON.toJSONString(allUploadFiles)}")

                    allUploadFiles.forEach {
                        if (it.status != 1) {
                            list.add(it)
                        }
                    }
                }
               // With a null DAO or no unfinished records the empty list serializes to an empty
               // JSON array.
               JSON.toJSONString(list)
            }
            LogUtil.i(TAG, "loadAllUploadingFiles result:$s")

            callback.call(s)
        }
    }

    /**
     * Same filtering as the JSCallback overload, but the list itself is handed back on the main
     * thread without JSON conversion.
     */
    fun loadAllUploadingFiles(companyId: String, callback: (List<FileUpload>) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            val list = withContext(Dispatchers.IO) {
                val list = ArrayList<FileUpload>()
                val allUploadFiles = fileUploadDao?.findAllUploadFiles(companyId);
                if (allUploadFiles != null) {
                    LogUtil.i(TAG, "allUploadFiles ${JSON.toJSONString(allUploadFiles)}")

                    allUploadFiles.forEach {
                        if (it.status != 1) {
                            list.add(it)
                        }
                    }
                }
                list
            }
            LogUtil.i(TAG, "loadAllUploadingFiles result:$list")

            callback(list)
        }
    }

    fun loadAllUploadingFilesCount(companyId: String, callback: (Int) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            val size = withContext(Dispatchers.IO) {
                val allUploadingFiles = fileUploadDao?.findAllUploadFiles(companyId)?.filter { it.status != 1 }
                // For statuses 1, 0 and 2 this yields 2; a null DAO yields 0.
                allUploadingFiles?.size ?: 0
            }
            LogUtil.i(TAG, "loadAllUploadingFilesCount result:$size")

            callback(size)
        }
    }

    fun clearAllUploadFinished(companyId: String, callback: JSCallback) {
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                // All finished records for the company are deleted in one call, and because
                // withContext suspends, the empty-string callback fires only after the deletion
                // returns.
                fileUploadDao?.findAllUploadFiles(companyId)?.filter { it.status == 1 }?.let { fileUploadDao.deleteUploadFiles(*it.toTypedArray()) }
            }
            LogUtil.i(TAG, "loadAllUploadingFiles result")

            callback.call("")
        }
    }

    fun allUploadFiles(callback: (List<FileUpload>?) -> Unit) {
        // Launched on IO, so the callback runs off the main thread; callers touching UI must
        // switch threads themselves.
        CoroutineScope(Dispatchers.IO).launch {
            val allUploadFiles1 = withContext(Dispatchers.IO) {
                fileUploadDao?.getAllUploadFiles()
            }
            callback(allUploadFiles1)
        }
    }

    fun findUploadFiles(companyId: String, hash: String, callback: (List<FileUpload>?) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val list = withContext(Dispatchers.IO) {
                // The DAO takes hash first and companyId second, the reverse of this method's
                // parameters.
                fileUploadDao?.findUploadFiles(hash, companyId)
            }
            LogUtil.i(TAG, "findUploadFiles $hash : $list")
            callback(list)
        }
    }

    fun appendOverIndexs(uuid: String, append_value: String) {
        // Each write starts its own coroutine, so two writes issued back to back can finish in
        // either order.
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.IO){
                fileUploadDao?.appendOverIndexs(uuid,append_value)
            }
        }
    }


    fun updateUploadFileStatus(uuid: String, status: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.IO) {
                fileUploadDao?.updateUploadFileStatus(uuid, status);
            }
        }
    }

    fun insertUploadFile(file: FileUpload) {
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.IO) {
                fileUploadDao?.insertUploadFile(file)
            }
        }
    }

    fun deleteUploadByUUID(uuid: String) {
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.IO) {
                fileUploadDao?.deleteUploadFileByUUID(uuid)
            }
        }
    }
}
