/*
 * Download callback that mirrors OkHttpUtils FileCallBack events onto the WebActivity, with every
 * view change posted through runOnUiThread. The downloadprogressBar is shown before the request,
 * updated as progress arrives, and hidden on error or success. On success, a toast names the saved
 * path, and a downloaded .apk is handed to the system installer through an ACTION_VIEW intent.
 */
package net.dalmefen.activity.web

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.content.FileProvider
import com.zhy.http.okhttp.callback.FileCallBack
import java.io.File
import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

internal class DownloadFileCallback(private val fileName: String, private val activity: WebActivity, destDir: String) :
    FileCallBack(destDir, fileName) {
    override fun onBefore(request: Request?, id: Int) {
        super.onBefore(request, id)
        activity.runOnUiThread {
            activity.findViewById<ProgressBar?>(R.id.downloadprogressBar)?.visibility = View.VISIBLE
        }
    }

    override fun inProgress(progress: Float, total: Long, id: Int) {
        LogUtil.i(activity.TAG, "progress=$progress")
        activity.runOnUiThread {
            // Progress is treated as a fraction, so 0.42 puts the bar at 42.
            activity.findViewById<ProgressBar>(R.id.downloadprogressBar).progress = (progress * 100).toInt()
        }
    }


    override fun onError(call: Call?, response: Response?, e: Exception?, id: Int) {
        LogUtil.e(activity.TAG, "下载失败" + e?.message, e)
        activity.runOnUiThread {
            activity.findViewById<ProgressBar?>(R.id.downloadprogressBar)?.visibility = View.GONE
        }
    }


    override fun onResponse(file: File?, id: Int) {
        LogUtil.i(activity.TAG, "下载成功 path:" + file?.absolutePath)
        activity.runOnUiThread {
            activity.findViewById<ProgressBar?>(R.id.downloadprogressBar)?.visibility =
                View.GONE
            Toast.makeText(activity, "已保存到：dalmefen/download/" + fileName, Toast.LENGTH_SHORT).show()
        }
        if (file?.absolutePath?.endsWith(".apk") == true) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val contentUri = FileProvider.getUriForFile(
                    activity,
                    activity.packageName + ".FileProvider",
                    file
                )
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(
                    Uri.fromFile(file),
                    "application/vnd.android.package-archive"
                )
            }
            activity.startActivity(intent)
            // Set right after launching the installer, so the flag is already true when the
            // activity pauses for it.
            activity.isPauseByIntasllapp = true
        }
    }
}
