/*
 * Downloads an image from a URL on a new thread, saves it as a JPEG in the camera folder of
 * external storage and shows the outcome as a toast. donwloadImg stores the context and path in
 * fields that the worker runnable reads. The runnable decodes the bitmap, calls saveFile, records
 * a result message and posts to messageHandler, which toasts that message on the handler's thread.
 */
package net.dalmefen.activity.gamedetail

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.toast
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

class DownLoadSaveImg {


    private var context: Context? = null
    private var mBitmap: Bitmap? = null
    private var filePath: String = ""
    /**
     * Overwritten on every run, with either the success text or a failure text, before the handler
     * is messaged.
     */
    private var mSaveMessage: String = "失败"
    private val TAG = "DownLoadSaveImg"

    fun donwloadImg(contexts: Context?, filePaths: String) {
        context = contexts
        filePath = filePaths
        Thread(saveFileRunnable).start()
    }

    private val saveFileRunnable = Runnable {
        try {
            if (!filePath.isBlank()) {
                LogUtil.i(TAG, "filePath:" + filePath)
                // Double quotes are stripped from the URL before it is opened. filePath itself
                // keeps them and is reused for the file name.
                val inputStream = URL(filePath.replace("\"", "")).openStream()
                mBitmap = BitmapFactory.decodeStream(inputStream)
                inputStream.close()
            }

            // With a blank path, or a stream that fails to decode, bm!! throws inside saveFile.
            // The generic catch then sets the failure message.
            saveFile(mBitmap)
            mSaveMessage = "图片保存成功！"
        } catch (e: IOException) {
            mSaveMessage = "图片保存失败！"
            e.printStackTrace()
            LogUtil.e(TAG, e.message, e)
        } catch (e: Exception) {
            mSaveMessage = "图片保存失败！"
            e.printStackTrace()
            LogUtil.e(TAG, e.message, e)
        }
        messageHandler.sendMessage(messageHandler.obtainMessage())
    }

    /**
     * 保存图片
     *
     * @param bm Bitmap图片文件
     * @throws IOException 抛出异常
     */
    @Throws(IOException::class)
    fun saveFile(bm: Bitmap?) {

        // Only the storage root is created here. If DCIM/Camera is missing, FileOutputStream
        // throws and the runnable reports failure.
        val file = File(Environment.getExternalStorageDirectory().path)
        if (!file.exists()) {
            file.mkdir()
        }

        var currentTimeMillis = System.currentTimeMillis()
        // Takes the text after the last slash, or the whole path when there is no slash. For
        // example, ".../a/b.jpg" at time 1000 gives "1000b.jpg".
        var substring = filePath.substring(filePath.lastIndexOf("/")+1);
        var fileName = "${currentTimeMillis}${substring}"
        //图片文件存储在：/storage/emulated/0/DCIM/Camera/中
        val picName = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"+fileName
        val fileNamePic = File(picName)
        val out = BufferedOutputStream(FileOutputStream(fileNamePic))
        // If compress throws, the finally block closes the stream and deletes the partly written
        // file before the exception propagates.
        var saved = false
        try {
            bm!!.compress(Bitmap.CompressFormat.JPEG, 80, out)
            out.flush()
            saved = true
        } finally {
            out.close()
            if (!saved) fileNamePic.delete()
        }
        //保存图片后发送广播通知更新数据库
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val uri = Uri.fromFile(fileNamePic)
        intent.data = uri
        context?.sendBroadcast(intent)
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so that
     * thread is where the toast runs.
     */
    private val messageHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            Log.d(TAG, mSaveMessage)
            context?.let {
                it.toast(mSaveMessage)
            }
        }
    }

}
